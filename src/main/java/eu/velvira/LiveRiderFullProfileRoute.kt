/*
 * Shows the full LiveRider profile screen as a navigation destination; back and save both pop the
 * back stack, returning to the previous screen.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import eu.velvira.ui.screens.settings.LiveRiderFullProfileScreenUI

class LiveRiderFullProfileRoute(private val navController: NavHostController) {
    /**
     * Shaped like a navigation-compose destination's content lambda: the animation scope as
     * receiver, the back stack entry as argument.
     */
    @Composable operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        LiveRiderFullProfileScreenUI(
            onBack = { navController.popBackStack() },
            onSave = { color -> navController.popBackStack() }
        )
    }
}
