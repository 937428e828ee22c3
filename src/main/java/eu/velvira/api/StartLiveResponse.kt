/*
 * Reply holding a success flag, the session id and a start time kept as a string.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class StartLiveResponse(
    val success: Boolean,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("started_at") val startedAt: String
)
