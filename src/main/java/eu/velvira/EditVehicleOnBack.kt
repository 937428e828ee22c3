package eu.velvira

import androidx.navigation.NavHostController

/**
 * Edit Vehicle route.
 * Pops back on close/back.
 */
class EditVehicleOnBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Single pop; the Boolean result of popBackStack is not checked.
        navController.popBackStack()
    }
}
