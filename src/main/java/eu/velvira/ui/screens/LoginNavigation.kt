/*
 * A () -> Unit callback that sends its NavController to login.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class LoginNavigation(private val navController: NavController) :
    () -> Unit {
    override fun invoke() {
        navController.navigate("login")
    }
}
