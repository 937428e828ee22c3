/*
 * Shows the active intercom screen from this entry's saved state and sends the rider back to the
 * rides tab when they leave or switch ride.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.data.SessionConfig
import eu.velvira.ui.screens.trips.ActiveIntercomScreenUI

/**
 * A missing is_host entry counts as not host, and config is null when nothing was stored.
 */
@Composable
internal fun AnimatedContentScope.ActiveIntercomDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The session intercom_home hands over, if any.
    ActiveIntercomScreenUI(
        config = backStackEntry.savedStateHandle.get<SessionConfig>("session_config"),
        isHost = backStackEntry.savedStateHandle.get<Boolean>("is_host") == true,
        onEndTrip = { },
        onLeaveOrSwitchRide = {
            navController.navigate(Screen.RidesTab.route) {
                // Popping inclusively drops the old rides tab entry and everything above it, so
                // the tab is not stacked twice.
                popUpTo(Screen.RidesTab.route) { inclusive = true }
            }
        },
        onRemoveMember = { /* stub per ora */ },
        onOpenLiveTrip = { }
    )
}
