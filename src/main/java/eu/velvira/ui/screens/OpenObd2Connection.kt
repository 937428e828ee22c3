/*
 * Callback that navigates the given NavController to the obd2_connection route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenObd2Connection(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("obd2_connection")
    }
}
