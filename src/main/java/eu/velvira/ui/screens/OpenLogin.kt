/*
 * Callback that navigates the given NavController to the login route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenLogin(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("login")
    }
}
