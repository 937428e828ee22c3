/*
 * Callback that navigates the given NavController to the obd2_pids route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenObd2Pids(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("obd2_pids")
    }
}
