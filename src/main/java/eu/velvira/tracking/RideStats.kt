/*
 * Immutable snapshot of ride figures; the duration arrives already formatted as text.
 */
package eu.velvira.tracking

data class RideStats(
    val distanceKm: Double,
    val durationFormatted: String,
    val averageSpeed: Float,
    val maxSpeed: Float,
    val currentSpeedKmh: Double,
    val elevationGainM: Int,
    val trackPointCount: Int
) {
    /**
     * Alias that returns averageSpeed unchanged.
     */
    val avgSpeedKmh: Float
        get() = averageSpeed
}
