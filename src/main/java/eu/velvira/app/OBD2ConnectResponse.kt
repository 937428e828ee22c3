/*
 * Connection reply; the session ID may be null, and supported PIDs and message default to null.
 */
package eu.velvira.app

data class OBD2ConnectResponse(
    val success: Boolean,
    val session_id: String?,
    val supported_pids: List<String>? = null,
    val message: String? = null
)
