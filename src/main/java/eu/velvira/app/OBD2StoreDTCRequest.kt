/*
 * Pairs a session_id with a list of diagnostic code strings to store.
 */
package eu.velvira.app

data class OBD2StoreDTCRequest(
    val session_id: String,
    val codes: List<String>
)
