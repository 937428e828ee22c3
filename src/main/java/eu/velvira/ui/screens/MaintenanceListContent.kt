/*
 * Emits the model details rows into a LazyListScope as a plain function object, so an instance can
 * be passed straight to a LazyColumn as its content. Two Compose State holders drive it: the view
 * model's UI state picks which branch renders, and the maintenance list supplies the rows.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import eu.velvira.api.MaintenanceItem
import eu.velvira.api.Model
import eu.velvira.viewmodel.MotorcycleViewModel

/** Builds the LazyColumn content of the model details screen: header, maintenance section and its state. */
internal class MaintenanceListContent(
    private val model: Model,
    private val maintenanceState: State<MotorcycleViewModel.UiState>,
    private val maintenance: State<List<MaintenanceItem>>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            ModelHeader(model = model)
        }
        lazyColumn.item {
            SectionHeader(title = "Maintenance", subtitle = null)
        }
        // The header and section title are added in every state; exactly one branch below adds the
        // remaining items.
        when (maintenanceState.value) {
            is MotorcycleViewModel.UiState.Loading -> {
                lazyColumn.item { LoadingContent() }
            }
            is MotorcycleViewModel.UiState.Error -> {
                lazyColumn.item {
                    // The state is read again when this item composes, and its message is taken
                    // from that read.
                    val state = maintenanceState.value
                    eu.velvira.ui.component.ErrorContent(
                        message = (state as MotorcycleViewModel.UiState.Error).message,
                    )
                }
            }
            is MotorcycleViewModel.UiState.Success, MotorcycleViewModel.UiState.Idle -> {
                // Idle is grouped with Success, so an empty list shows the empty card even before
                // any load has run.
                if (maintenance.value.isEmpty()) {
                    lazyColumn.item { EmptyStateCard() }
                } else {
                    // Adds one row per maintenance item in list order; with no key given, rows are
                    // identified by their position.
                    lazyColumn.items(maintenance.value) { item ->
                        MaintenanceItemRow(item = item)
                    }
                }
            }
        }
    }
}
