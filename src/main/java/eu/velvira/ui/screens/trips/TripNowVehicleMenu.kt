/*
 * Emits one dropdown item for each vehicle name. TripNowVehicleRow draws each item, and a
 * TripNowPickVehicle handles its click by storing the name and closing the menu.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TripNowVehicleMenu(
    private val vehicles: List<String>,
    private val selectedVehicle: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        exposedDropdownMenu: ColumnScope
    ) {
        vehicles.forEach { vehicle ->
            val onClick = remember(vehicle) {
                TripNowPickVehicle(vehicle, selectedVehicle, expanded)
            }
            DropdownMenuItem(
                text = { TripNowVehicleRow(vehicle, vehicles)() },
                onClick = onClick
            )
        }
    }
}
