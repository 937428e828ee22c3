/*
 * Holds aggregated ride totals: distance, ride count, average and top speeds, and duration.
 */
package eu.velvira.ui.screens

data class LocalStats(
    val totalDistance: Double,
    val totalRides: Int,
    val avgSpeed: Double,
    val maxSpeed: Double,
    val totalDuration: Long
)
