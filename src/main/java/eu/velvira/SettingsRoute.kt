/*
 * Composable route entry that renders SettingsMainScreen with the shared navController rather than
 * separate callback objects; its animation scope and back stack entry parameters are not read.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.SettingsMainScreen

/**
 * Settings route composable — wraps [SettingsMainScreen] with the navController.
 */
class SettingsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        SettingsMainScreen(navController = navController)
    }
}
