/*
 * Navigates to the "search_users" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToSearchUsers(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("search_users") }
}
