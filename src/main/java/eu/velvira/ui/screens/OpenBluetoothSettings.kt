/*
 * Callback that navigates the given NavController to the bluetooth_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenBluetoothSettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("bluetooth_settings")
    }
}
