/*
 * Describes one logged session; its end time and speed figures may be null.
 */
package eu.velvira.ui.screens

data class LogSession(
    val id: String,
    val startTime: Long,
    val endTime: Long?,
    val dataPoints: Int,
    val avgSpeed: Int?,
    val maxSpeed: Int?
)
