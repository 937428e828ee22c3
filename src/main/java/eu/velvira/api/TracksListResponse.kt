package eu.velvira.api

/**
 * List of tracks response
 */
data class TracksListResponse(
    val success: Boolean,
    val tracks: List<TrackInfo>,
    val pagination: Pagination? = null
)
