/*
 * Click handler for one bottom-bar tab that navigates to its screen's route using
 * NavigateOptionsAction.
 */
package eu.velvira

import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

class BottomTabNavigateAction(
    private val currentDestination: NavDestination?,
    private val screen: Screen,
    private val navController: NavHostController
): () -> Unit {
    override fun invoke() {
        // Re-tapping the current tab is a no-op, and a null destination differs from any non-null
        // route.
        if (currentDestination?.route != screen.route) {
            navController.navigate(screen.route, NavigateOptionsAction(navController))
        }
    }
}
