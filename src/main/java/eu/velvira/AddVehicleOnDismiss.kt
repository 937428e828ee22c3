package eu.velvira

import androidx.navigation.NavHostController

/**
 * Add Vehicle route.
 * onBack and onDismissed both pop the add-vehicle destination from the back stack.
 */
class AddVehicleOnDismiss(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Identical to AddVehicleOnBack: one pop per call, result ignored.
        navController.popBackStack()
    }
}
