/*
 * Draws the icon for the selected vehicle. It reads the shared selection state on each
 * composition, so the icon updates once TripNowPickVehicle stores a new name.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.data.models.VehicleType

internal class TripNowVehicleIcon(private val selectedVehicle: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Picks the icon by keywords in the vehicle name; unknown names fall back to the motorcycle.
        val vehicleType =
            when {
                // Checks run from top to bottom and the first match wins. Each check looks for the
                // keyword anywhere in the name and ignores case, so 'Car Boat' gives CAR.
                selectedVehicle.value
                    .contains("Motorcycle", ignoreCase = true) -> VehicleType.MOTORCYCLE
                selectedVehicle.value
                    .contains("Car", ignoreCase = true) -> VehicleType.CAR
                selectedVehicle.value
                    .contains("SUV", ignoreCase = true) -> VehicleType.SUV
                selectedVehicle.value
                    .contains("Truck", ignoreCase = true) -> VehicleType.TRUCK
                // This list has no 'Tesla' or 'Pioneer' keywords, although TripNowVehicleRow
                // matches them too. A name like 'Tesla Model 3' therefore falls back to the
                // motorcycle here.
                selectedVehicle.value
                    .contains("EV", ignoreCase = true) -> VehicleType.ELECTRIC_VEHICLE
                selectedVehicle.value
                    .contains("Boat", ignoreCase = true) -> VehicleType.BOAT
                selectedVehicle.value
                    .contains("Side-by-Side", ignoreCase = true) -> VehicleType.SIDE_BY_SIDE
                else -> VehicleType.MOTORCYCLE
            }
        Icon(
            imageVector = vehicleType.icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.secondary
        )
    }
}
