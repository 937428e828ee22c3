/*
 * Displays the about screen as a navigation destination whose only navigation is going back.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.AboutScreenUI

internal class AboutRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Popping removes this entry and returns to the screen that opened it.
        AboutScreenUI(onBack = { navController.popBackStack() })
    }
}
