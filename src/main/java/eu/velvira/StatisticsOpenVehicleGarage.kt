package eu.velvira

import androidx.navigation.NavHostController

/**
 * Statistics route — displays the statistics screen with action callbacks
 * routed to the appropriate destination or no-op stubs.
 */
class StatisticsOpenVehicleGarage(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Each call pushes another vehicle_garage entry, so repeated taps stack duplicate entries.
        navController.navigate("vehicle_garage")
    }
}
