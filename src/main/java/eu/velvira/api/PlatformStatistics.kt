package eu.velvira.api

import com.google.gson.annotations.SerializedName

// ===== Statistics =====

data class PlatformStatistics(
    @SerializedName("total_users") val totalUsers: Int,
    @SerializedName("total_tracks") val totalTracks: Int,
    @SerializedName("total_hazards") val totalHazards: Int,
    @SerializedName("total_events") val totalEvents: Int,
    @SerializedName("total_distance_km") val totalDistanceKm: Double,
    @SerializedName("active_users_today") val activeUsersToday: Int,
    @SerializedName("top_riders") val topRiders: List<TopRider>? = null
)
