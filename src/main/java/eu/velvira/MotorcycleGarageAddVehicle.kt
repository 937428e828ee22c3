package eu.velvira

import androidx.navigation.NavHostController

/**
 * Vehicle Garage callback — navigates to the add_vehicle destination.
 */
class MotorcycleGarageAddVehicle(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pushes add_vehicle on top; the route must be registered in the nav graph.
        navController.navigate("add_vehicle")
    }
}
