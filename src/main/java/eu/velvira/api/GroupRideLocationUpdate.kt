package eu.velvira.api

import com.google.gson.annotations.SerializedName

// Location Update Request
data class GroupRideLocationUpdate(
    @SerializedName("ride_id")
    val rideId: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Double?,
    val altitude: Double?,
    val timestamp: String
)
