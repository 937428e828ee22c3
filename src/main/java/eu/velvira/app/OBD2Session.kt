/*
 * Holds one OBD2 session record, with defaults for device type, connection method and the synced
 * flag.
 */
package eu.velvira.app

data class OBD2Session(
    val id: Long = 0,
    val sessionId: String,
    val deviceName: String,
    val deviceType: String = "ELM327",
    val connectionMethod: String = "Bluetooth",
    val vehicleId: String? = null,
    val startTime: Long,
    val endTime: Long? = null,
    val synced: Boolean = false
)
