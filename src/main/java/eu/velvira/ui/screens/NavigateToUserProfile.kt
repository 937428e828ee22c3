package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * The id becomes one path segment, for example "user_profile_detail/42", so it must not contain "/".
 */
internal class NavigateToUserProfile(private val navController: NavController) : (String) -> Unit {
    override fun invoke(userId: String) { navController.navigate("user_profile_detail/$userId") }
}
