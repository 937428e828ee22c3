/*
 * Reply to ending a session; all fields but success are nullable.
 */
package eu.velvira.liverider

data class EndSessionResponse(
    val success: Boolean,
    val message: String?,
    val track_id: String?,
    val total_points: Int?,
    val distance: Double?,
    val error: String?
)
