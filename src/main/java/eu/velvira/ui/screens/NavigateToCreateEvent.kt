/*
 * Navigates to the "create_event" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToCreateEvent(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("create_event") }
}
