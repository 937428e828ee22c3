package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Admin Dashboard
 */
data class AdminDashboard(
    @SerializedName("total_users")
    val totalUsers: Int,
    @SerializedName("total_tracks")
    val totalTracks: Int,
    @SerializedName("total_hazards")
    val totalHazards: Int,
    @SerializedName("pending_verifications")
    val pendingVerifications: Int,
    @SerializedName("recent_registrations")
    val recentRegistrations: Int
)
