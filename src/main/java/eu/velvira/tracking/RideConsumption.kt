/*
 * Immutable value grouping a ride's distance, fuel used, per-hundred-km rate and comparison
 * figure.
 */
package eu.velvira.tracking

data class RideConsumption(
    val distance: Float,
    val fuelUsed: Float,
    val litersPerHundredKm: Float,
    val comparisonToAverage: Float
)
