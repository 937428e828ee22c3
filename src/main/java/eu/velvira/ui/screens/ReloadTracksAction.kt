/*
 * Bundles a coroutine scope, the sync manager and the screen's state holders into one no-argument
 * callback. Each call forwards them to loadTracks. Because the state objects themselves are
 * passed, not snapshots of their values, loadTracks can read the selection and motorcycles at call
 * time and write the tracks, loading flag and error.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import eu.velvira.api.Motorcycle
import eu.velvira.api.TrackInfo
import eu.velvira.managers.TracksSyncManager

import kotlinx.coroutines.CoroutineScope

internal class ReloadTracksAction(
    private val scope: CoroutineScope,
    private val tracksSyncManager: TracksSyncManager,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val selectedMotorcycleId: MutableState<String?>,
    private val motorcycles: State<List<Motorcycle>>,
    private val tracks: MutableState<List<TrackInfo>>,
) : () -> Unit {
    override fun invoke() =
        loadTracks(scope, tracksSyncManager, isLoading, error, selectedMotorcycleId, motorcycles, tracks)
}
