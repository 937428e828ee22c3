/*
 * Pairs a success flag with one UserStats record as a response body.
 */
package eu.velvira.api

data class UserStatsResponse(
    val success: Boolean,
    val statistics: UserStats
)
