/*
 * Displays the debug screen as a navigation destination, driven by the controller passed in at
 * construction.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.debug.DebugScreenUI

internal class DebugRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back pops this entry off the controller's stack.
        DebugScreenUI(onBack = { navController.popBackStack() })
    }
}
