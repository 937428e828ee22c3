/*
 * Composable route body that shows the maintenance log screen. Back pops the navigation stack,
 * while save is bound to the empty singleton, so saving triggers nothing here.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.MaintenanceLogScreenUI

class MaintenanceLogRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MaintenanceLogScreenUI(
            onBackClick = MaintenanceLogBackAction(navController),
            onSaveClick = MaintenanceLogNoopAction
        )
    }
}
