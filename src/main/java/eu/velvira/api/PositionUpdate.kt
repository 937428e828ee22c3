/*
 * Position fix sent as JSON via Gson: "session_id" is snake_case, and speed, bearing and accuracy
 * are optional, defaulting to null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class PositionUpdate(
    @SerializedName("session_id") val sessionId: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float? = null,
    val bearing: Float? = null,
    val accuracy: Float? = null,
    val timestamp: Long,
)
