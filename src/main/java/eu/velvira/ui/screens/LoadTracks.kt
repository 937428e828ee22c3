/*
 * Builds the track list for a screen in a coroutine and writes progress, error and result into
 * Compose state holders owned by the caller. Rides come from the sync manager's un-uploaded rides.
 * Server tracks are fetched only while AuthManager reports a signed-in user. A server track that a
 * ride already points to through backendTrackId is dropped, so it is not listed twice. Rides
 * become TrackInfo through the private conversion below.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import eu.velvira.api.Motorcycle
import eu.velvira.api.TrackInfo
import eu.velvira.auth.AuthManager
import eu.velvira.data.RideSession
import eu.velvira.managers.TracksSyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fills [tracks] with the rides recorded here and, when signed in, the rider's tracks on the
 * server that are not among them; with a motorcycle selected, only that motorcycle's.
 */
internal fun loadTracks(
    scope: CoroutineScope,
    tracksSyncManager: TracksSyncManager,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    selectedMotorcycleId: MutableState<String?>,
    motorcycles: State<List<Motorcycle>>,
    tracks: MutableState<List<TrackInfo>>,
) {
    // The loading flag is raised and the old error cleared before any work, so a message from an
    // earlier load disappears.
    scope.launch {
        isLoading.value = true
        error.value = null
        // A null selection, or an id that matches no motorcycle, gives null, which turns off the
        // motorcycle filter.
        val motorcycle = motorcycles.value.firstOrNull { it.id == selectedMotorcycleId.value }
        // Rides match on motorcycleId. Server tracks only carry brand and model, so they are
        // matched on those.
        val recorded = tracksSyncManager.getUnuploadedRides().filter { motorcycle == null || it.motorcycleId == motorcycle.id }
        // These are the server ids of tracks that rides already point to.
        val uploaded = recorded.mapNotNull { it.backendTrackId }.toSet()
        val server = if (!AuthManager.isLoggedIn.value) emptyList() else {
            // A failed fetch writes its message to error and yields an empty list, so the recorded
            // rides still show.
            tracksSyncManager.getTracksList().onFailure { error.value = it.message }.getOrDefault(emptyList())
                .filter { it.id !in uploaded && (motorcycle == null || it.motorcycleBrand == motorcycle.brand && it.motorcycleModel == motorcycle.model) }
        }
        // Recorded rides come first, then server tracks.
        tracks.value = recorded.map { it.toTrackInfo() } + server
        isLoading.value = false
    }
}

/**
 * Integer division gives whole minutes, e.g. 150 000 ms becomes 2. The fields a ride lacks are
 * filled with "", null or false.
 */
private fun RideSession.toTrackInfo() = TrackInfo(
    id = id, userId = "", userName = null, title = name, description = null, distanceKm = distanceKm,
    durationMinutes = (durationMs / 60_000).toInt(), avgSpeed = averageSpeed.toDouble(), maxSpeed = maxSpeed.toDouble(),
    motorcycleBrand = null, motorcycleModel = null, createdAt = formattedDate, isPublic = false
)
