package eu.velvira.api

import com.google.gson.annotations.SerializedName

/** Poslati poruku u group ride chat. */
data class GroupRideMessageRequest(
    @SerializedName("ride_id") val rideId: String,
    val message: String
)
