/*
 * Trouble-code history reply; when omitted, codes defaults to null, not to an empty list.
 */
package eu.velvira.app

data class OBD2DTCHistoryResponse(
    val success: Boolean,
    val codes: List<OBD2DTCHistoryItem>? = null
)
