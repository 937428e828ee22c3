/*
 * Holds fuel and distance totals, average consumption and ride count.
 */
package eu.velvira.managers

data class FuelStats(
    val totalFuelConsumed: Double,
    val avgFuelConsumption: Double,
    val totalDistance: Double,
    val totalRides: Int
)
