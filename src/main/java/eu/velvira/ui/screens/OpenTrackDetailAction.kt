/*
 * Wraps a track and a navigation callback as a no-argument action that passes the track's id.
 */
package eu.velvira.ui.screens

import eu.velvira.api.TrackInfo

internal class OpenTrackDetailAction(
    private val onNavigateToTrackDetail: (String) -> Unit,
    private val track: TrackInfo,
) : () -> Unit {
    override fun invoke() = onNavigateToTrackDetail(track.id)
}
