/*
 * Navigates to "private_message/" plus the user id; user "7" gives route "private_message/7".
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToPrivateMessageAgain(private val navController: NavController) : (String) -> Unit {
    override fun invoke(userId: String) { navController.navigate("private_message/$userId") }
}
