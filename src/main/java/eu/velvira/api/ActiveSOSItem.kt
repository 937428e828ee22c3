/*
 * One active SOS entry for Gson: snake_case keys map to camelCase properties, location nests as
 * LocationData, and time and status stay strings.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class ActiveSOSItem(
    @SerializedName("sos_id")
    val sosId: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("location")
    val location: LocationData,
    @SerializedName("triggered_at")
    val triggeredAt: String,
    @SerializedName("status")
    val status: String
)
