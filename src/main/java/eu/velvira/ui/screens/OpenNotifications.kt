/*
 * Callback that navigates the given NavController to the notification_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenNotifications(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("notification_settings")
    }
}
