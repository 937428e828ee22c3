/*
 * Hosts the forum list and turns its two actions into navigation. Creating pushes create_thread,
 * and opening a thread pushes forum_thread with the thread's id in the route.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.online.ForumScreenUI

// =======================
// FORUM
// =======================
@Composable
internal fun AnimatedContentScope.ForumDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    ForumScreenUI(
        onCreateThread = { navController.navigate("create_thread") },
        onOpenThread   = { threadId -> navController.navigate("forum_thread/$threadId") }
    )
}
