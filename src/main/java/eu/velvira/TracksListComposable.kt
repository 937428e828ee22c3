/*
 * Shows the tracks list destination; saving a track and starting recording go to handlers that do
 * nothing, and viewing details navigates onward.
 */
package eu.velvira

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.trips.TracksListScreenUI

class TracksListComposable(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Viewing details appends the chosen id to the detail route, so id "42" navigates to
        // "track_detail/42".
        TracksListScreenUI(
            onSaveTrack = TracksListFirstNoOp,
            onStartRecording = TracksListSecondNoOp,
            onViewDetails = TracksListNavigate(navController)
        )
    }
}
