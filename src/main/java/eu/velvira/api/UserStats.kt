package eu.velvira.api

import com.google.gson.annotations.SerializedName

// User Stats
data class UserStats(
    @SerializedName("user_id") val userId: String,
    val username: String,
    @SerializedName("total_distance") val totalDistance: Double,
    @SerializedName("total_rides") val totalRides: Int,
    @SerializedName("total_routes") val totalRoutes: Int,
    @SerializedName("total_hazards_reported") val totalHazardsReported: Int,
    @SerializedName("friends_count") val friendsCount: Int,
    @SerializedName("member_since") val memberSince: String,
    @SerializedName("last_ride") val lastRide: String?,
    // Dodatne statistike
    @SerializedName("total_elevation_gain") val totalElevationGain: Float? = null,
    @SerializedName("max_elevation_reached") val maxElevationReached: Float? = null,
    @SerializedName("min_elevation_reached") val minElevationReached: Float? = null,
    @SerializedName("total_duration") val totalDuration: Int? = null,
    @SerializedName("avg_speed") val avgSpeed: Float? = null,
    @SerializedName("max_speed") val maxSpeed: Float? = null,
    @SerializedName("achievements_unlocked") val achievementsUnlocked: Int? = null,
    @SerializedName("global_rank") val globalRank: Int? = null
)
