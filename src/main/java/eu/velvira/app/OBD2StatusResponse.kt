/*
 * Reports success, totals for sessions, data points and codes, and storage_mb.
 */
package eu.velvira.app

data class OBD2StatusResponse(
    val success: Boolean,
    val active_sessions: Int,
    val total_sessions: Int,
    val total_data_points: Int,
    val total_dtc: Int,
    val storage_mb: Float
)
