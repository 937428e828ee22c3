package eu.velvira.api

/**
 * API response for fetching multiple hazards
 */
data class HazardsListApiResponse(
    val success: Boolean,
    val hazards: List<HazardApi>,
    val count: Int,
    val pagination: Pagination? = null
)
