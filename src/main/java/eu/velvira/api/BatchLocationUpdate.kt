/*
 * Request body that sends many location points for one session in a single call.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class BatchLocationUpdate(
    @SerializedName("session_id") val sessionId: String,
    val locations: List<LocationData>
)
