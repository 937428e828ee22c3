/*
 * Displays the login screen as a destination whose register action pushes the register route onto
 * the back stack.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.auth.LoginScreenUI

internal class LoginRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Login stays beneath register, so popping from register returns here.
        LoginScreenUI(
            onLoginClick = {},
            onRegisterClick = { navController.navigate("register") },
            onForgotPasswordClick = {}
        )
    }
}
