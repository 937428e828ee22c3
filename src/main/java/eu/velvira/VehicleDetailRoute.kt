/*
 * Composable route entry that builds the vehicle detail screen, wiring the navController into
 * fresh callback objects each composition.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.garage.VehicleDetailScreenUI

/**
 * Vehicle Detail route.
 * onBack and onClose both pop the detail; onEdit navigates to edit_vehicle.
 */
class VehicleDetailRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Null if the entry lacks arguments or an "id" key; EditVehicleRoute reads this same key
        // once edit_vehicle sits above.
        VehicleDetailScreenUI(
            motorcycleId = it.arguments?.getString("id"),
            onBack = VehicleDetailOnBack(navController),
            onEdit = VehicleDetailOnEdit(navController),
            onClose = VehicleDetailOnClose(navController)
        )
    }
}
