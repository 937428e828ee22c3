/*
 * Holds one refuel record; the station and consumption fields are optional and default to null.
 */
package eu.velvira.data

data class RefuelData(
    val odometerKm: Int,
    val liters: Double,
    val pricePerLiter: Double,
    val totalCost: Double,
    val fuelType: String? = null,
    val stationName: String? = null,
    val calculatedConsumptionLPer100km: Double? = null,
    val distanceSinceLastRefuelKm: Double? = null
)
