/*
 * Shows the privacy settings destination; its only action, back, pops the current entry through
 * the NavHostController passed in.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.PrivacySettingsScreenUI

class PrivacySettingsComposable(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Each recomposition builds a new back callback object holding the same controller.
        PrivacySettingsScreenUI(
            onBack = PrivacySettingsBack(navController)
        )
    }
}
