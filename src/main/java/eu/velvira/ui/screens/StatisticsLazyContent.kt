/*
 * Builds the rows of a statistics screen's lazy list from shared Compose state. A motorcycle
 * picker always comes first, followed by exactly one branch chosen from the loading, error and
 * statistics states. Motorcycle statistics take precedence over local ones, and the error card
 * appears alone only when neither kind of statistics exists.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Route
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import eu.velvira.api.Motorcycle
import eu.velvira.api.MotorcycleStats

/**
 * Implements the function type, so an instance can be passed directly as a lazy list's content
 * lambda. The states are only read here.
 */
internal class StatisticsLazyContent(
    private val motorcycles: State<List<Motorcycle>>,
    private val selectedMotorcycleId: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val localStats: MutableState<LocalStats?>,
    private val motorcycleStats: MutableState<MotorcycleStats?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            item {
                motorcyclePicker(motorcycles, selectedMotorcycleId)
            }

            when {
                // Branch order matters: loading wins even when statistics or an error are already
                // set.
                isLoading.value -> item { statisticsLoadingItem() }
                // The error card replaces the content only when no statistics are available at all
                error.value != null && localStats.value == null && motorcycleStats.value == null -> {
                    item { errorCard(error) }
                }

                motorcycleStats.value != null -> {
                    item { motorcycleStatsOverview(motorcycleStats) }
                    item { motorcycleFuelSection(motorcycleStats) }
                    item { motorcycleServiceSection(motorcycleStats) }
                    item { motorcycleCostSection(motorcycleStats) }
                    item { motorcycleTripSection(motorcycleStats) }
                }

                localStats.value != null -> {
                    // Unlike the error-card branch, an error can coexist with local stats here, so
                    // it is shown alongside the data instead of replacing it.
                    item { statsErrorBanner(error) }
                    item {
                        // The !! holds because this branch runs only when localStats is non-null.
                        // For example, 123.456 formats as "123.5 km" under an English default
                        // locale.
                        StatisticsCard(
                            title = "Total Distance",
                            value = "%.1f km".format(localStats.value!!.totalDistance),
                            icon = Icons.Default.Route
                        )
                    }
                    item { localStatsAverages(localStats) }
                    item { localStatsCosts(localStats) }
                    item { localStatsMonthly(localStats) }
                    item { localStatsRecent(localStats) }
                }
            }
        }
    }
}
