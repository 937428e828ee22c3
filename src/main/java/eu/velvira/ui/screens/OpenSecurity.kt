/*
 * Callback that navigates the given NavController to the security_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenSecurity(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("security_settings")
    }
}
