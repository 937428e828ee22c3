/*
 * Groups a track with its point and stop lists into one value.
 */
package eu.velvira.tracking

import eu.velvira.data.Track
import eu.velvira.data.TrackPoint
import eu.velvira.data.TrackStop

data class TrackData(
    val track: Track,
    val points: List<TrackPoint>,
    val stops: List<TrackStop>
)
