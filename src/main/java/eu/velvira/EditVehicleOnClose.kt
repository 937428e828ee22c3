package eu.velvira

import androidx.navigation.NavHostController

/**
 * Edit Vehicle route.
 * Pops back on close/back.
 */
class EditVehicleOnClose(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same single pop as EditVehicleOnBack, so close and back match.
        navController.popBackStack()
    }
}
