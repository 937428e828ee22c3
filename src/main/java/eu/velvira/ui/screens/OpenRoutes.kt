package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * "routes_discovery" must exactly match a destination in the navigation graph.
 */
private class OpenRoutes(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("routes_discovery")
    }
}
