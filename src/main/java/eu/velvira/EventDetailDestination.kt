/*
 * Shows the detail screen for one event, taking its id from the route argument, and pops back when
 * the user leaves.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.online.EventDetailScreenUI

// =======================
// EVENTS – Detail
// =======================
@Composable
internal fun AnimatedContentScope.EventDetailDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // A missing id argument becomes an empty string rather than null, so the screen always gets a
    // non-null id.
    EventDetailScreenUI(
        eventId = backStackEntry.arguments?.getString("id").orEmpty(),
        onBack = { navController.popBackStack() },
        onOpenParticipants = { /* collega la tua schermata partecipanti se esiste */ }
    )
}
