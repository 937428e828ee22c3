/*
 * Returns a callback that navigates the given controller to the active ride tracking route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

@androidx.compose.runtime.Composable
private fun `NavigateToActiveRide`(
    navController: NavController
): () -> Unit = {
    navController.navigate("active_ride_tracking")
}
