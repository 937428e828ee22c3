/*
 * Holds one fuel purchase: litres, cost, unit price, odometer reading, time, and an optional
 * position and notes.
 */
package eu.velvira.tracking

data class FuelRefill(
    val id: Long = 0,
    val liters: Float,
    val cost: Float,
    val pricePerLiter: Float,
    val odometerReading: Int,
    val timestamp: Long,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val notes: String? = null
)
