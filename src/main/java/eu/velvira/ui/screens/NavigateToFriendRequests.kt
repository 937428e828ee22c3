/*
 * Navigates to the "friend_requests" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToFriendRequests(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("friend_requests") }
}
