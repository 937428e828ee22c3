package eu.velvira

import androidx.navigation.NavHostController

/**
 * Add Vehicle route.
 * onBack and onDismissed both pop the add-vehicle destination from the back stack.
 */
class AddVehicleOnBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // The Boolean result is ignored; on an empty back stack nothing is popped.
        navController.popBackStack()
    }
}
