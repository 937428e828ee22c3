/*
 * Callback that navigates the given NavController to the privacy_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenPrivacy(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("privacy_settings")
    }
}
