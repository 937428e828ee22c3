package eu.velvira.api

/**
 * End session response
 */
data class EndSessionResponse(
    val success: Boolean,
    val summary: SessionSummary?,
    val message: String?
)
