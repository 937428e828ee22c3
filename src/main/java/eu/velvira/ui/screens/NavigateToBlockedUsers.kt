/*
 * Navigates to the "blocked_users" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToBlockedUsers(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("blocked_users") }
}
