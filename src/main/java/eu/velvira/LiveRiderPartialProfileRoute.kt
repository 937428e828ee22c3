/*
 * Shows the partial LiveRider profile screen as a navigation destination; back and save both pop
 * the back stack, returning to the previous screen.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import eu.velvira.ui.screens.settings.LiveRiderPartialProfileScreenUI

class LiveRiderPartialProfileRoute(private val navController: NavHostController) {
    /**
     * Shaped like a navigation-compose destination's content lambda: the animation scope as
     * receiver, the back stack entry as argument.
     */
    @Composable operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        LiveRiderPartialProfileScreenUI(
            onBack = { navController.popBackStack() },
            onSave = { color -> navController.popBackStack() }
        )
    }
}
