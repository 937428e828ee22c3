package eu.velvira.app

// ==========================================================
// MODELS
// ==========================================================

/**
 * Request model for disconnecting a session
 */
data class OBD2DisconnectRequest(
    val session_id: String
)
