/*
 * Displays the layer settings screen as a navigation destination whose back action returns to the
 * previous one.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.LayerSettingsScreenUI

internal class LayerSettingsRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // popBackStack drops this entry from the shared controller.
        LayerSettingsScreenUI(onBack = { navController.popBackStack() })
    }
}
