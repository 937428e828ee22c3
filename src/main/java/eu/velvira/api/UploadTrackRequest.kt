package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UploadTrackRequest(
    val name: String?,
    val description: String? = null,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("distance_km") val distanceKm: Double,
    @SerializedName("duration_minutes") val durationMinutes: Int,
    @SerializedName("avg_speed") val avgSpeedKmh: Float,
    @SerializedName("max_speed") val maxSpeedKmh: Float,
    @SerializedName("elevation_gain") val elevationGainM: Double,
    @SerializedName("motorcycle_id") val motorcycleId: String? = null,
    val points: List<TrackPointApi>
)
