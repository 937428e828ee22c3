/*
 * Composable route body that shows the notification settings screen with a single handler. Its
 * back action pops the navigation stack held by this route's controller.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.NotificationSettingsScreenUI

class NotificationSettingsRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        NotificationSettingsScreenUI(
            onBackClick = NotificationSettingsBackAction(navController)
        )
    }
}
