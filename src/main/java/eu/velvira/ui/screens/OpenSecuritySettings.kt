/*
 * Navigates to security_settings, the same route OpenSecurity uses, when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenSecuritySettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("security_settings")
    }
}
