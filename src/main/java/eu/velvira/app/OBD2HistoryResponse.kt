package eu.velvira.app

/**
 * Response with the diagnostic session history
 */
data class OBD2HistoryResponse(
    val success: Boolean,
    val sessions: List<OBD2SessionHistory>? = null
)
