/*
 * Server reply that pairs a success flag with platform-wide statistics.
 */
package eu.velvira.api

data class StatisticsResponse(
    val success: Boolean,
    val stats: PlatformStatistics
)
