/*
 * Returns a callback that navigates the given controller to the join ride route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

@androidx.compose.runtime.Composable
private fun `NavigateToJoinRide`(navController: NavController): () -> Unit = {
    navController.navigate("join_ride")
}
