package eu.velvira.app

// ===== OBD2 CUSTOM COMMANDS MODELS =====

/**
 * Răspuns procesat al unei comenzi OBD2 custom
 */
data class OBD2CustomResponse(
    val command: String,
    val rawResponse: String,
    val mode: String?,
    val pid: String?,
    val dataBytes: List<String>,
    val parsedValue: Any? = null,
    val unit: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
