/*
 * Navigates to the "achievements" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToAchievements(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("achievements") }
}
