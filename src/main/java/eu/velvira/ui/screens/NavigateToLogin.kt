package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * Route "login" must match a graph destination, or navigate throws IllegalArgumentException.
 * Invoking it pushes the "login" route onto the back stack.
 */
internal class NavigateToLogin(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("login") }
}
