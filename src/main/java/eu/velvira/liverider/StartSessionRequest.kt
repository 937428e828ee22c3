/*
 * Asks to begin session_id with live-rider preferences; motorcycle_id may be null.
 */
package eu.velvira.liverider

data class StartSessionRequest(
    val session_id: String,
    val motorcycle_id: String?,
    val liverider: LiveRiderRequest
)
