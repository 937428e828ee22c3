/*
 * Shows the map settings screen as a navigation destination whose only action, back, pops the back
 * stack.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import eu.velvira.ui.screens.settings.MapSettingsScreenUI

class MapSettingsRoute(private val navController: NavHostController) {
    @Composable operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // popBackStack returns false when nothing is left to pop; that result is ignored here.
        MapSettingsScreenUI(onBack = { navController.popBackStack() })
    }
}
