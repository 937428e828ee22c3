/*
 * Parsed reply to starting a session, where Gson maps snake_case JSON keys such as session_id and
 * start_time onto these fields.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class StartSessionResponse(
    val success: Boolean,
    @SerializedName("session_id")
    val sessionId: String?,
    val liverider: LiveRiderResponseData? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    val message: String?,
    val error: String? = null
)
