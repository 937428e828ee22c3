/*
 * Callback that navigates the given NavController to the admin_dashboard route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenAdminDashboard(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("admin_dashboard")
    }
}
