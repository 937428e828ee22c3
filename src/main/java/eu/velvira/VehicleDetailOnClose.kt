package eu.velvira

import androidx.navigation.NavHostController

/**
 * Vehicle Detail route.
 * onBack and onClose both pop the detail; onEdit navigates to edit_vehicle.
 */
class VehicleDetailOnClose(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same single pop as onBack; close and back end identically.
        navController.popBackStack()
    }
}
