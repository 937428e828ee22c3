/*
 * Displays the emergency contacts screen as a navigation destination and supplies its back and
 * add-contact callbacks.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.settings.EmergencyContactsScreenUI

internal class EmergencyContactsRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back pops the current entry so the previous destination reappears.
        EmergencyContactsScreenUI(
            onBack = { navController.popBackStack() },
            onAddContact = {}
        )
    }
}
