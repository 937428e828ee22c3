package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.OBD2PreferencesScreenUI

/**
 * The dashboard's preferences action navigates here; back pops, and customize PIDs does nothing.
 */
class Obd2PreferencesRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        OBD2PreferencesScreenUI(
            onBack = Obd2PreferencesBackAction(navController),
            onCustomizePIDs = Obd2PreferencesNoopAction
        )
    }
}
