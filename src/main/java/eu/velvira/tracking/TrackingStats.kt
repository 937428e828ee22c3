/*
 * Snapshot of tracking figures; each field defaults to zero, giving an empty starting value.
 */
package eu.velvira.tracking

data class TrackingStats(
    val distance: Float = 0f,
    val duration: Long = 0,
    val avgSpeed: Float = 0f,
    val maxSpeed: Float = 0f,
    val pointsRecorded: Int = 0,
    val stopsCount: Int = 0,
    val currentSpeed: Float = 0f
)
