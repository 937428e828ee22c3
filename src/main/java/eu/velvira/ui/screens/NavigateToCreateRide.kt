/*
 * Returns a callback that navigates the given controller to the create ride route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

@androidx.compose.runtime.Composable
private fun `NavigateToCreateRide`(navController: NavController): () -> Unit = {
    navController.navigate("create_ride")
}
