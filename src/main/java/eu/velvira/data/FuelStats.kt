package eu.velvira.data

/**
 * Statistici combustibil
 */
data class FuelStats(
    val totalDistance: Float,
    val totalFuelConsumed: Float,
    val totalCost: Float,
    val averageConsumption: Float,
    val averagePricePerLiter: Float,
    val lastRefuelDate: Long?,
    val distanceSinceLastRefuel: Float,
    val estimatedRange: Float // Autonomie estimată
)
