package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.garage.EditVehicleScreenUI

/**
 * Edit Vehicle route.
 * Pops back on close/back.
 */
class EditVehicleRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Both exits pop once, returning to the entry that pushed edit_vehicle, such as vehicle
        // detail.
        // The detail below this entry holds the id of the motorcycle being edited.
        EditVehicleScreenUI(
            motorcycleId = navController.previousBackStackEntry?.arguments?.getString("id"),
            onBack = EditVehicleOnBack(navController),
            onClose = EditVehicleOnClose(navController)
        )
    }
}
