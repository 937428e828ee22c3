/*
 * Shows a track's detail screen as a navigation destination; back and cancel both pop the back
 * stack, so either one leaves the screen the same way.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import eu.velvira.ui.screens.trips.TrackDetailScreenUI

class TrackDetailRoute(private val navController: NavHostController) {
    @Composable operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        TrackDetailScreenUI(
            onBack       = { navController.popBackStack() },
            onShareGpx   = {},
            onOpenInMaps = {},
            onCancel     = { navController.popBackStack() }
        )
    }
}
