/*
 * Returns a callback that navigates the given controller to the fuel log route.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

@androidx.compose.runtime.Composable
private fun `NavigateToFuelLog`(navController: NavController): () -> Unit = {
    navController.navigate("fuel_log")
}
