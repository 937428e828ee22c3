package eu.velvira.liverider

/**
 * API Models for LiveRider
 */

// Session End Request
data class EndSessionRequest(
    val session_id: String,
    val save_as_track: Boolean = true
)
