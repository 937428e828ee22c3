/*
 * Hosts the routes list, mapping route and create clicks to navigation routes, while back does
 * nothing.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun RoutesPanel(navController: NavController) {
    RoutesListScreen(
        onBackClick = {},
        onRouteClick = { routeId -> navController.navigate("route_detail/$routeId") },
        onCreateClick = { navController.navigate("routes_discovery") },
    )
}
