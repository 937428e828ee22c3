/*
 * Composable route body for the OBD2 dashboard screen. Back pops the stack, and preferences
 * navigates to "obd2_preferences". Connect is bound to the empty singleton, so pressing it does
 * nothing.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.OBD2DashboardScreenUI

class Obd2DashboardRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        OBD2DashboardScreenUI(
            onBackClick = Obd2DashboardBackAction(navController),
            onConnectClick = Obd2DashboardNoopAction,
            onPreferencesClick = Obd2DashboardPreferencesAction(navController)
        )
    }
}
