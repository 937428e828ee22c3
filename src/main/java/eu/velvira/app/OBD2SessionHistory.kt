/*
 * Summarises one past session: times are strings, most statistics are nullable, and dtc_count is
 * non-null.
 */
package eu.velvira.app

data class OBD2SessionHistory(
    val session_id: String,
    val device_name: String,
    val vehicle_id: String?,
    val start_time: String,
    val end_time: String?,
    val duration_minutes: Int?,
    val avg_rpm: Int?,
    val avg_speed: Int?,
    val max_speed: Int?,
    val distance_km: Float?,
    val dtc_count: Int
)
