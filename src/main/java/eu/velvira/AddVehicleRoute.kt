package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.garage.AddVehicleScreenUI

/**
 * Add Vehicle route.
 * onBack and onDismissed both pop the add-vehicle destination from the back stack.
 */
class AddVehicleRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Back and dismiss both pop once, returning to the screen below, so the two exits end in
        // the same state.
        AddVehicleScreenUI(
            onBack = AddVehicleOnBack(navController),
            onDismissed = AddVehicleOnDismiss(navController)
        )
    }
}
