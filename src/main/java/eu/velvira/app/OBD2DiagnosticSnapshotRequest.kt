package eu.velvira.app

/**
 * Request for creating a diagnostic snapshot
 */
data class OBD2DiagnosticSnapshotRequest(
    val session_id: String,
    val latitude: Double?,
    val longitude: Double?,
    val notes: String? = null
)
