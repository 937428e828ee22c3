/*
 * Turns a state-held track list into lazy list items, one TrackCard per track, whose click sends
 * that track's id to the navigation callback; an instance serves as LazyListScope content.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import eu.velvira.api.TrackInfo

internal class TracksListLazyContent(
    private val tracksDelegate: MutableState<List<TrackInfo>>,
    private val onNavigateToTrackDetail: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read when the list content is built, so each rebuild uses the current state value.
        val tracks = tracksDelegate.value
        lazyColumn.items(tracks) { track ->
            val onClick =
                remember(track, onNavigateToTrackDetail) {
                    { onNavigateToTrackDetail(track.id) }
                }
            TrackCard(track, onClick)
        }
    }
}
