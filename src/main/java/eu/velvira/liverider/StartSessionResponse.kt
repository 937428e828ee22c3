/*
 * Holds the result of starting a session; every field except success is nullable, so callers must
 * null-check them.
 */
package eu.velvira.liverider

data class StartSessionResponse(
    val success: Boolean,
    val session_id: String?,
    val liverider_tag: String?,
    val liverider_visible: Boolean?,
    val start_time: String?,
    val message: String?,
    val error: String?
)
