/*
 * Request body to start a session; every field is nullable.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only sessionType has a non-null default, "ride"; liverider has no SerializedName, so its JSON
 * key is the property name.
 */
data class StartSessionRequest(
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("session_type") val sessionType: String? = "ride",
    @SerializedName("motorcycle_id") val motorcycleId: String? = null,
    @SerializedName("start_location") val startLocation: LocationData? = null,
    val liverider: LiveRiderSessionData? = null
)
