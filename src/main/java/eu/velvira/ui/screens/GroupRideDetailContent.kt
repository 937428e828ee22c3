/*
 * Renders a group ride's details as one scrolling list: a header, start time and duration, action
 * controls, a participant count and one row per participant. All data comes from `MutableState`
 * holders owned by the caller. Reading `ride` and `participants` through delegates here recomposes
 * the list when those holders change. The actions item gets the same holders, the scope and the
 * API client, so its writes show up in the rows above and below it.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import eu.velvira.api.ApiClient
import eu.velvira.api.GroupRide
import eu.velvira.api.GroupRideParticipant

import kotlinx.coroutines.CoroutineScope

@Composable
fun GroupRideDetailContent(
    rideId: String,
    rideState: MutableState<GroupRide>,
    participantsState: MutableState<List<GroupRideParticipant>>,
    isLoadingState: MutableState<Boolean>,
    isJoiningState: MutableState<Boolean>,
    errorState: MutableState<String>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    onStartRide: (String) -> Unit
) {
    // Reads the `value` of `rideState` on each access, so this composable depends on every later
    // write to that holder.
    val ride by rideState
    val participants by participantsState

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            GroupRideHeader(
                name = ride.title,
                rideType = ride.status
            )
        }

        item {
            GroupRideInfo(
                startDateTime = ride.startTime,
                estimatedDuration = ride.estimatedDuration
            )
        }

        // Join/leave/start actions; they update the shared ride, participant and status states
        item {
            GroupRideActions(
                rideId = rideId,
                rideState = rideState,
                participantsState = participantsState,
                isJoiningState = isJoiningState,
                isLoadingState = isLoadingState,
                errorState = errorState,
                scope = scope,
                apiClient = apiClient,
                onStartRide = onStartRide
            )
        }

        item {
            // The count comes from the same list the rows below are built from, so the two always
            // match. An empty list shows 0 and no rows.
            ParticipantsHeader(count = participants.size)
        }

        // Rows follow list order and are keyed by position, since no key is given.
        items(participants) { participant ->
            ParticipantItem(participant)
        }
    }
}
