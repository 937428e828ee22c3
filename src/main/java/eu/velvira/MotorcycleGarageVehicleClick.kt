package eu.velvira

import androidx.navigation.NavHostController

/**
 * Vehicle Garage callback — navigates to the vehicle_detail destination.
 */
class MotorcycleGarageVehicleClick(private val navController: NavHostController) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // The clicked Int is not used; every vehicle opens the same vehicle_detail route.
        navController.navigate("vehicle_detail/$it")
    }
}
