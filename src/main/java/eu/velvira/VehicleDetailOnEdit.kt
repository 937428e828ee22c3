package eu.velvira

import androidx.navigation.NavHostController

/**
 * Vehicle Detail route.
 * onBack and onClose both pop the detail; onEdit navigates to edit_vehicle.
 */
class VehicleDetailOnEdit(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pushes without arguments; edit_vehicle gets no vehicle id from this call.
        navController.navigate("edit_vehicle")
    }
}
