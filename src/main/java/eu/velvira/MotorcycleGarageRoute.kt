package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.garage.MotorcycleGarageScreenUI

/**
 * Vehicle Garage route — callbacks wired to the navController
 * for add-vehicle and vehicle-detail navigation; the third callback does nothing.
 */
class MotorcycleGarageRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // New callback instances are built on each recomposition; they hold only the
        // navController, so they behave the same. onBack takes an Int and ignores it.
        MotorcycleGarageScreenUI(
            onAddVehicle = MotorcycleGarageAddVehicle(navController),
            onVehicleClick = MotorcycleGarageVehicleClick(navController),
            onBack = MotorcycleGarageNoop
        )
    }
}
