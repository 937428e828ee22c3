package eu.velvira.app

// Request con i dati live OBD2
data class OBD2LiveDataRequest(
    val session_id: String,
    val rpm: Int? = null,
    val speed: Int? = null,
    val coolant_temp: Int? = null,
    val throttle_position: Float? = null,
    val engine_load: Float? = null,
    val fuel_pressure: Int? = null,
    val intake_temp: Int? = null,
    val maf: Float? = null,
    val timing_advance: Float? = null,
    val intake_pressure: Int? = null,
    val fuel_level: Float? = null,
    val timestamp: Long
)
