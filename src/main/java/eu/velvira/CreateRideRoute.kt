/*
 * Shows the ride creation screen as a navigation destination. Its back and done callbacks both pop
 * the current entry off the shared NavHostController.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.trips.CreateRideScreenUI

internal class CreateRideRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Because both callbacks pop the same controller, leaving by back or by done returns to
        // the same previous screen.
        CreateRideScreenUI(
            onBack = CreateRideBackAction(navController),
            onDone = CreateRideDoneAction(navController)
        )
    }
}
