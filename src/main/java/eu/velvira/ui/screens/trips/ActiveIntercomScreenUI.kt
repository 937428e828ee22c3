package eu.velvira.ui.screens.trips

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import eu.velvira.data.SessionConfig
import eu.velvira.ui.screens.ActiveRideScreen

/**
 * The intercom session of this ride: the one handed in ([config], hosted when [isHost]), or else the
 * one the rider starts or joins here. Ending it calls [onEndTrip], then [onLeaveOrSwitchRide].
 */
@Composable
fun ActiveIntercomScreenUI(
    config: SessionConfig?,
    isHost: Boolean,
    onEndTrip: () -> Unit,
    onLeaveOrSwitchRide: () -> Unit,
    onRemoveMember: () -> Unit,
    onOpenLiveTrip: () -> Unit
) {
    var session by rememberSaveable { mutableStateOf(config) }
    var hosting by rememberSaveable { mutableStateOf(isHost) }
    val current = session
    if (current == null) {
        IntercomHomeScreen(onNavigateBack = onLeaveOrSwitchRide, onJoinChannel = { joined, host -> hosting = host; session = joined })
    } else {
        ActiveRideScreen(current, hosting, onEndRide = { onEndTrip(); onLeaveOrSwitchRide() })
    }
}
