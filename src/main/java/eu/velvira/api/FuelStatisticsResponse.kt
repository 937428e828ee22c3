/*
 * Wraps aggregated fuel statistics with a success flag; message is optional and defaults to null.
 */
package eu.velvira.api

data class FuelStatisticsResponse(
    val success: Boolean,
    val stats: FuelStatsData,
    val message: String? = null
)
