package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * Each invoke pushes another settings tab entry onto the back stack.
 */
private class OpenSettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(eu.velvira.Screen.SettingsTab.route)
    }
}
