package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * End session request body
 */
data class EndSessionRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("end_location") val endLocation: LocationData? = null,
    @SerializedName("distance_km") val distanceKm: Double? = null,
    @SerializedName("duration_ms") val durationMs: Long? = null,
    @SerializedName("average_speed") val averageSpeed: Float? = null,
    @SerializedName("max_speed") val maxSpeed: Float? = null,
    @SerializedName("start_elevation_m") val startElevationM: Double? = null,
    @SerializedName("end_elevation_m") val endElevationM: Double? = null,
    @SerializedName("min_elevation_m") val minElevationM: Double? = null,
    @SerializedName("max_elevation_m") val maxElevationM: Double? = null,
    @SerializedName("elevation_gain_m") val elevationGainM: Int? = null
)
