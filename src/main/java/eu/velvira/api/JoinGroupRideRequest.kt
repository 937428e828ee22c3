package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for joining a group ride
 */
data class JoinGroupRideRequest(
    @SerializedName("ride_id")
    val rideId: String
)
