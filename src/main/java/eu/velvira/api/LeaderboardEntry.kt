package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Leaderboard entry (item in leaderboard array)
 */
data class LeaderboardEntry(
    val rank: Int,
    @SerializedName("user_id")
    val userId: String,
    val username: String,
    @SerializedName("display_name")
    val displayName: String?,
    val value: Double,
    @SerializedName("avatar_url")
    val avatarUrl: String?
)
