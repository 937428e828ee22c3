package eu.velvira.api

/**
 * API response for fetching leaderboard
 */
data class LeaderboardResponse(
    val success: Boolean,
    val leaderboard: List<LeaderboardEntry>,
    val type: String,
    val period: String? = null
)
