/*
 * Composable route body that shows the maintenance screen. Its back and log handlers are fresh
 * MaintenanceLogOnBack and MaintenanceLogOpen instances, each built from this route's navigation
 * controller.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.MaintenanceScreenUI

class MaintenanceRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MaintenanceScreenUI(
            onBackClick = MaintenanceLogOnBack(navController),
            onLogClick = MaintenanceLogOpen(navController)
        )
    }
}
