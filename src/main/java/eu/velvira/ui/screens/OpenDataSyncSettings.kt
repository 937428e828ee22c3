/*
 * Navigates to data_sync_settings, the same route OpenDataSync uses, when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenDataSyncSettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("data_sync_settings")
    }
}
