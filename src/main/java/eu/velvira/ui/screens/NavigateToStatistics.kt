/*
 * Navigates to the "statistics" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToStatistics(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("statistics") }
}
