/*
 * Displays the registration screen as a navigation destination whose login action goes back rather
 * than pushing a new route.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.auth.RegisterScreenUI

internal class RegisterRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Going back avoids stacking a second login entry.
        RegisterScreenUI(onRegisterClick = {}, onLoginClick = { navController.popBackStack() })
    }
}
