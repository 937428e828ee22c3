/*
 * Callback that pushes the maintenance_log destination onto the back stack when invoked.
 */
package eu.velvira

import androidx.navigation.NavHostController

/**
 * Navigates to the maintenance_log destination.
 */
class MaintenanceLogOpen(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("maintenance_log")
    }
}
