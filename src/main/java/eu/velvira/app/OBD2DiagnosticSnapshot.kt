package eu.velvira.app

/**
 * Represents a diagnostic snapshot with historical data
 */
data class OBD2DiagnosticSnapshot(
    val id: String,  // snapshot id
    val session_id: String,
    val timestamp: Long,
    val latitude: Double?,
    val longitude: Double?,
    val rpm: Int?,
    val speed: Int?,
    val coolant_temp: Int?,
    val throttle_position: Float?,
    val engine_load: Float?,
    val dtc_codes: List<String>,
    val notes: String?
)
