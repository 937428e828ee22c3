package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * Each invoke pushes another "settings" entry onto the back stack.
 */
private class OpenSettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("settings")
    }
}
