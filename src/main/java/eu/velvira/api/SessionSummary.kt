/*
 * Holds a session's distance, duration, speed and point-count totals, each bound to a snake_case
 * JSON key through Gson.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * The elevation values are nullable with null defaults, so a summary without elevation data still
 * builds; gain is an Int while the other four are Double.
 */
data class SessionSummary(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("total_distance") val totalDistance: Double,
    @SerializedName("duration_minutes") val durationMinutes: Int,
    @SerializedName("avg_speed") val avgSpeed: Double,
    @SerializedName("max_speed") val maxSpeed: Double,
    @SerializedName("points_count") val pointsCount: Int,
    @SerializedName("start_elevation_m") val startElevationM: Double? = null,
    @SerializedName("end_elevation_m") val endElevationM: Double? = null,
    @SerializedName("min_elevation_m") val minElevationM: Double? = null,
    @SerializedName("max_elevation_m") val maxElevationM: Double? = null,
    @SerializedName("elevation_gain_m") val elevationGainM: Int? = null
)
