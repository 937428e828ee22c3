/*
 * One trouble-code history record, whose description, severity and session ID may be null.
 */
package eu.velvira.app

data class OBD2DTCHistoryItem(
    val code: String,
    val description: String?,
    val severity: String?,
    val timestamp: String,
    val cleared: Boolean,
    val session_id: String?
)
