package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Single track point
 */
data class TrackPointApi(
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lng") val longitude: Double,
    val speed: Double? = null,
    val altitude: Double? = null,
    val timestamp: String
)
