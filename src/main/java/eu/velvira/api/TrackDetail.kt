package eu.velvira.api

/**
 * One track of the server with its points.
 */
data class TrackDetail(
    val id: String,
    val name: String?,
    val points: List<TrackPointApi> = emptyList()
)
