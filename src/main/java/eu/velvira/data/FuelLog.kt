package eu.velvira.data

import java.util.UUID

/**
 * Each new log gets a random UUID id; totalCost is stored, not computed.
 */
data class FuelLog(
    val id: String = UUID.randomUUID().toString(),
    val rideSessionId: String? = null,
    val timestamp: Long,
    val liters: Double,
    val pricePerLiter: Double,
    val totalCost: Double,
    val odometer: Int? = null,
    val location: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val notes: String? = null
)
