/*
 * Callback that navigates the given NavController to the data_sync_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenDataSync(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("data_sync_settings")
    }
}
