package eu.velvira.app

// ===== OBD2 CONNECTION & SESSION MODELS =====

data class OBD2ConnectRequest(
    val device_name: String,
    val device_type: String = "ELM327",
    val connection_method: String = "Bluetooth",
    val vehicle_id: String? = null
)
