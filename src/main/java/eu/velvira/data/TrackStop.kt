package eu.velvira.data

/**
 * A stop on a track (fuel, break, ...); duration in ms, fuel in litres.
 */
data class TrackStop(
    val trackId: Long,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val duration: Long? = null,
    val type: StopType,
    val notes: String? = null,
    val fuelAmount: Float? = null,
    val fuelCost: Float? = null,
    val pricePerLiter: Float? = null
)
