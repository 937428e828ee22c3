/*
 * Builds the track list as lazy-list content: a title, the selected vehicle and a filter row come
 * first, then one full-width clickable card per track.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.ui.Modifier

/**
 * Returns a lambda to be run in a lazy list's scope, such as a LazyColumn; an empty tracks list
 * still shows the three header rows.
 */
internal fun tracksListContent(
    tracks: List<TrackInfo>,
    selectedVehicle: String,
    onFilterClick: () -> Unit,
    onTrackClick: (String) -> Unit,
): LazyListScope.() -> Unit = {
    item { TracksListTitle() }
    item { SelectedVehicleRow(selectedVehicle) }
    item { FilterRow(onFilterClick) }
    items(tracks) { track ->
        Card(
            onClick = { onTrackClick(track.id) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            // A tap on a card passes only track.id to onTrackClick.
            TrackCardContent(track)
        }
    }
}
