/*
 * Navigates to the "public_chat" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToPublicChat(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("public_chat") }
}
