/*
 * Shows the LiveRider settings screen and maps its three profile choices to navigation to the
 * matching profile routes; back pops the back stack.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import eu.velvira.ui.screens.settings.LiveRiderSettingsScreenUI

class LiveRiderSettingsRoute(private val navController: NavHostController) {
    @Composable operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Each route string must match a destination registered on this controller, or navigate
        // throws IllegalArgumentException.
        LiveRiderSettingsScreenUI(
            onBack = { navController.popBackStack() },
            onAnonymous = { navController.navigate("liverider_anonymous_profile") },
            onPartial = { navController.navigate("liverider_partial_profile") },
            onFull = { navController.navigate("liverider_full_profile") }
        )
    }
}
