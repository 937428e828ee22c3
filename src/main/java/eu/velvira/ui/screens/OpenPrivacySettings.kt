/*
 * Navigates to privacy_settings, the same route OpenPrivacy uses, when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenPrivacySettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("privacy_settings")
    }
}
