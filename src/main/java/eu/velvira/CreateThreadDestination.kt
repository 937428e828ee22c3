/*
 * Shows the thread creation form. Backing out and a successful submit both pop this entry, so the
 * user returns to the screen that pushed create_thread.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.online.CreateThreadScreenUI

@Composable
internal fun AnimatedContentScope.CreateThreadDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    CreateThreadScreenUI(
        onBack = { navController.popBackStack() },
        onSubmitted = { navController.popBackStack() }
    )
}
