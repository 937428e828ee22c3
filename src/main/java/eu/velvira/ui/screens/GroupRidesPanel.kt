/*
 * Shows the group rides list, mapping its create and ride clicks to navigation routes.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import eu.velvira.auth.AuthManager

@Composable
internal fun GroupRidesPanel(navController: NavController) {
    // Back is a no-op, and each ride id goes into the detail route path.
    GroupRidesListScreen(
        onBackClick = {},
        onCreateRideClick = { navController.navigate("create_group_ride") },
        onRideClick = { rideId -> navController.navigate("group_ride_detail/$rideId") },
        authManager = AuthManager,
    )
}
