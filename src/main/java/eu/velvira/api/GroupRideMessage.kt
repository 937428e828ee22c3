/*
 * Holds one group ride chat message as Gson reads it; displayName may be null and timestamp stays
 * a raw string.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class GroupRideMessage(
    val id: String,
    @SerializedName("ride_id")
    val rideId: String,
    @SerializedName("user_id")
    val userId: String,
    val username: String,
    @SerializedName("display_name")
    val displayName: String?,
    val message: String,
    val timestamp: String
)
