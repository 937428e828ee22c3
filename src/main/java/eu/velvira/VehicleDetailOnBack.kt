package eu.velvira

import androidx.navigation.NavHostController

/**
 * Vehicle Detail route.
 * onBack and onClose both pop the detail; onEdit navigates to edit_vehicle.
 */
class VehicleDetailOnBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pops the detail entry, returning to whichever screen pushed vehicle_detail.
        navController.popBackStack()
    }
}
