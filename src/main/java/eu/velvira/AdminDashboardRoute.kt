/*
 * Shows the admin dashboard screen as a navigation destination and gives it a back handler built
 * from the NavHostController it holds.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.admin.AdminDashboardScreenUI

internal class AdminDashboardRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A new handler object wrapping the same NavHostController is built on each recomposition.
        AdminDashboardScreenUI(
            onBack = AdminDashboardBackAction(navController)
        )
    }
}
