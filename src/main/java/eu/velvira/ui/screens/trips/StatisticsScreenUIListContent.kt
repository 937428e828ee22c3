/*
 * Builds the statistics list by acting as a function that receives a LazyListScope and appends a
 * fixed series of items to it. The three constructor callbacks are stored and passed only to the
 * vehicle-change, vehicle-compare and export items.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier

/**
 * The `item { }`s of the [StatisticsScreenUI] list.
 */
internal class StatisticsScreenUIListContent(
    private val onChangeVehicle: () -> Unit,
    private val onCompareVehicles: () -> Unit,
    private val onExportStats: () -> Unit,
) : Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {

    /**
     * Each call adds one item with no key, so Compose tracks items by position. Reordering these
     * lines changes both what appears where and which item keeps its saved state.
     */
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyListScope) {
        scope.item { StatsHeader() }
        scope.item { ChangeVehicleItemContent(onChangeVehicle = onChangeVehicle) }
        scope.item { StatsFilterRow() }
        scope.item { KpiSection() }
        scope.item { CompareVehiclesItemContent(onCompareVehicles = onCompareVehicles) }

        // Only this item gets a modifier from here, which stretches the card to the full list
        // width.
        scope.item { TricksterCard(modifier = Modifier.fillMaxWidth()) }
        scope.item { PredictedMonthFuelSpendingItem() }
        scope.item { PredictedMonthFuelSpendingBody() }
        scope.item { UpcomingServiceAreaItem() }
        scope.item { UpcomingServiceAreaBody() }
        scope.item { MonthlyFuelSpendingItem() }
        scope.item { MonthlyFuelSpendingBody() }
        scope.item { MonthlyTripsFrequencyItem() }
        scope.item { MonthlyTripsFrequencyBody() }
        scope.item { StatsSection() }
        scope.item { StatsSectionBody() }
        scope.item { ExportStatsHeader() }
        scope.item { ExportStatsDescription() }
        scope.item { ExportStatsItemContent(onExportStats = onExportStats) }
    }
}
