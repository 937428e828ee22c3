/*
 * Displays the SOS screen as a navigation destination, supplying its SOS-press and back callbacks.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.standalone.SOSScreenUI

internal class SosRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back pops this entry, returning to the screen that opened SOS.
        SOSScreenUI(onSosClick = {}, onBack = { navController.popBackStack() })
    }
}
