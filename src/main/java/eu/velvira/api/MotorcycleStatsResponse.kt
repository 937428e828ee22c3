package eu.velvira.api

/**
 * Response wrapper za statistike
 */
data class MotorcycleStatsResponse(
    val success: Boolean,
    val stats: MotorcycleStats
)
