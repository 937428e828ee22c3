package eu.velvira.app

/**
 * PID information for standard OBD2 commands
 */
data class OBD2PIDInfo(
    val pid: String,
    val name: String,
    val description: String,
    val unit: String? = null
)
