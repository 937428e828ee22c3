/*
 * Lays out one dropdown entry: an icon chosen from keywords in the name, the name itself taking
 * the spare width, and a star when the entry equals the first name in the list that
 * TripNowVehicleMenu passes in.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.data.models.VehicleType

internal class TripNowVehicleRow(
    private val vehicle: String,
    private val vehicles: List<String>,
) {
    @Composable
    operator fun invoke() {
        // Children sit 8 dp apart and are centred vertically, so the 20 dp icon and the 16 dp star
        // line up with the text.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Picks the icon by keywords in the vehicle name; unknown names fall back to the motorcycle.
            val vehicleType =
                when {
                    vehicle.contains("Motorcycle", ignoreCase = true) -> VehicleType.MOTORCYCLE
                    vehicle.contains("Car", ignoreCase = true) -> VehicleType.CAR
                    vehicle.contains("SUV", ignoreCase = true) -> VehicleType.SUV
                    vehicle.contains("Truck", ignoreCase = true) -> VehicleType.TRUCK
                    // 'Tesla' counts as electric even without 'EV', and 'Pioneer' counts as
                    // side-by-side. These checks come after the truck check, so 'Tesla Truck'
                    // gives TRUCK.
                    vehicle.contains("EV", ignoreCase = true) || vehicle.contains(
                        "Tesla",
                        ignoreCase = true
                    ) -> VehicleType.ELECTRIC_VEHICLE
                    vehicle.contains("Boat", ignoreCase = true) -> VehicleType.BOAT
                    vehicle.contains("Side-by-Side", ignoreCase = true) ||
                            vehicle.contains("Pioneer", ignoreCase = true) -> VehicleType.SIDE_BY_SIDE
                    else -> VehicleType.MOTORCYCLE
                }
            Icon(
                imageVector = vehicleType.icon,
                tint = MaterialTheme.colorScheme.secondary,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            // weight(1f) gives the name all the width left over after the icons, which pushes the
            // star to the end of the row.
            Text(
                text = vehicle,
                modifier = Modifier.weight(1f)
            )
            // The first vehicle in the list is the default one.
            if (vehicle == vehicles[0]) {
                // The match compares string values, so if the first name appears again later in
                // the list, that row gets a star too.
                Icon(
                    imageVector = Icons.Default.Star,
                    tint = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.size(16.dp),
                    contentDescription = "Default"
                )
            }
        }
    }
}
