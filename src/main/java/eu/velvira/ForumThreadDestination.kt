/*
 * Shows a single forum thread whose id comes from the route's id argument. Going back pops this
 * entry.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.online.ForumThreadScreenUI

@Composable
internal fun AnimatedContentScope.ForumThreadDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // An absent id argument is passed on as an empty string, and a reply triggers no navigation
    // here.
    ForumThreadScreenUI(
        threadId = backStackEntry.arguments?.getString("id").orEmpty(),
        onBack = { navController.popBackStack() },
        onReply = { /* opzionale: scroll in fondo o analytics */ }
    )
}
