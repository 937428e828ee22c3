package eu.velvira.ui.screens

import androidx.navigation.NavController

/**
 * Invoking the returned callback pushes the "login" route onto the back stack.
 */
@androidx.compose.runtime.Composable
private fun `NavigateToLogin`(navController: NavController): () -> Unit = {
    navController.navigate("login")
}
