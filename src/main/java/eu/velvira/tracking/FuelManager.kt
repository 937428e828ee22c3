/*
 * Keeps an in-memory history of fuel refills and derives consumption, cost and range figures from
 * it. recordRefill appends to the list and updates the last odometer reading. getFuelStats sorts
 * the refills by timestamp and computes totals, averages and an estimated range.
 * getRideConsumption and calculateRideCost reuse its average consumption and price, so each call
 * recomputes the full stats. clearData empties the list and resets the odometer but keeps the tank
 * capacity that was set.
 */
package eu.velvira.tracking

import eu.velvira.data.FuelStats
import eu.velvira.util.Logger

/**
 * Manages fuel consumption tracking and statistics
 */
class FuelManager {
    
    private val fuelRefills = mutableListOf<FuelRefill>()
    /**
     * Holds the odometer of the last refill recorded, in call order rather than timestamp order;
     * getFuelStats measures distance since the last refill from this value.
     */
    private var lastOdometerReading: Int = 0
    /**
     * Only the range estimate in getFuelStats reads this.
     */
    private var tankCapacity: Float = 20f // Default tank capacity in liters
    
    fun recordRefill(
        liters: Float,
        cost: Float,
        pricePerLiter: Float,
        odometerReading: Int,
        timestamp: Long = System.currentTimeMillis(),
        location: Pair<Double, Double>? = null,
        notes: String? = null
    ): FuelRefill {
        val refill = FuelRefill(
            liters = liters,
            cost = cost,
            pricePerLiter = pricePerLiter,
            odometerReading = odometerReading,
            timestamp = timestamp,
            latitude = location?.first,
            longitude = location?.second,
            notes = notes
        )
        
        fuelRefills.add(refill)
        // Follows call order, so recording an older refill after a newer one moves this reading
        // back.
        lastOdometerReading = odometerReading
        
        Logger.i("Fuel refill recorded: ${liters}L at ${pricePerLiter}/L, odometer: ${odometerReading}km")
        return refill
    }
    
    /**
     * Treats refill2's liters as the fuel burnt since refill1, e.g. 12 L over 300 km gives 4
     * L/100km; a zero or negative distance gives 0.
     */
    fun calculateConsumption(refill1: FuelRefill, refill2: FuelRefill): Float {
        val distance = refill2.odometerReading - refill1.odometerReading
        if (distance <= 0) return 0f
        
        // Consumption till refill2 (previous fuel consumed till this refill)
        return (refill2.liters / distance * 100f) // L/100km
    }
    
    fun getFuelStats(): FuelStats {
        if (fuelRefills.isEmpty()) {
            return FuelStats(
                totalDistance = 0f,
                totalFuelConsumed = 0f,
                totalCost = 0f,
                averageConsumption = 0f,
                averagePricePerLiter = 0f,
                lastRefuelDate = null,
                distanceSinceLastRefuel = 0f,
                estimatedRange = 0f
            )
        }
        
        // Sorting by timestamp makes first and last span the whole history; the sums below use the
        // unsorted list, which gives the same totals.
        val sortedRefills = fuelRefills.sortedBy { it.timestamp }
        val firstRefill = sortedRefills.first()
        val lastRefill = sortedRefills.last()
        
        val totalDistance = (lastRefill.odometerReading - firstRefill.odometerReading).toFloat()
        val totalFuel = fuelRefills.sumOf { it.liters.toDouble() }.toFloat()
        val totalCost = fuelRefills.sumOf { it.cost.toDouble() }.toFloat()
        // The first refill's liters replace fuel burnt before its odometer reading, so they are left out.
        // Example: 30 L refilled after the first refill over 600 km from it gives 5 L/100km.
        val averageConsumption = if (totalDistance > 0) ((totalFuel - firstRefill.liters) / totalDistance * 100f) else 0f
        // Price is weighted by volume, not a mean of the per-refill prices.
        val averagePricePerLiter = if (fuelRefills.isNotEmpty()) totalCost / totalFuel else 0f
        
        // Calculate current range based on last refill
        val distanceSinceLastRefill = lastOdometerReading.toFloat() - lastRefill.odometerReading
        // Fuel left is the tank capacity minus the fuel burnt since the last refill, then
        // converted to kilometres, e.g. 20 L tank, 5 L/100km and 100 km since the refill give (20
        // - 5) / 5 * 100 = 300 km; a negative result is raised to 0 on return.
        val estimatedRange = if (averageConsumption > 0) {
            (tankCapacity - (distanceSinceLastRefill * averageConsumption / 100f)) / averageConsumption * 100f
        } else 0f
        
        return FuelStats(
            totalDistance = totalDistance,
            totalFuelConsumed = totalFuel,
            totalCost = totalCost,
            averageConsumption = averageConsumption,
            averagePricePerLiter = averagePricePerLiter,
            lastRefuelDate = lastRefill.timestamp,
            distanceSinceLastRefuel = distanceSinceLastRefill,
            estimatedRange = estimatedRange.coerceAtLeast(0f)
        )
    }
    
    fun getRideConsumption(rideDistance: Float, fuelUsed: Float): RideConsumption {
        val litersPerHundredKm = if (rideDistance > 0) (fuelUsed / rideDistance * 100f) else 0f
        val averageConsumption = getFuelStats().averageConsumption
        // Signed percent versus the history average, e.g. 6 L/100km against 5 gives +20, and 4
        // gives -20.
        val efficiency = if (averageConsumption > 0) {
            ((litersPerHundredKm - averageConsumption) / averageConsumption * 100f)
        } else 0f
        
        return RideConsumption(
            distance = rideDistance,
            fuelUsed = fuelUsed,
            litersPerHundredKm = litersPerHundredKm,
            comparisonToAverage = efficiency
        )
    }
    
    fun calculateRideCost(fuelUsed: Float, customPricePerLiter: Float? = null): Float {
        // Without a custom price, the volume-weighted average price from the stats is used, which
        // is 0 when no refills exist.
        val pricePerLiter = customPricePerLiter ?: getFuelStats().averagePricePerLiter
        return fuelUsed * pricePerLiter
    }
    
    fun getRecentRefills(count: Int = 10): List<FuelRefill> {
        // Newest first, at most count entries.
        return fuelRefills.sortedByDescending { it.timestamp }.take(count)
    }
    
    fun getRefillsInRange(startDate: Long, endDate: Long): List<FuelRefill> {
        // Both bounds are inclusive.
        return fuelRefills.filter { it.timestamp in startDate..endDate }
    }
    
    fun getConsumptionTrend(count: Int = 5): List<Float> {
        val sortedRefills = fuelRefills.sortedBy { it.timestamp }
        if (sortedRefills.size < 2) return emptyList()
        
        val consumptions = mutableListOf<Float>()
        // Walks forward from the oldest refill, so only the first count consecutive pairs are
        // used, e.g. 10 refills and count 5 give pairs 0-1 through 4-5.
        for (i in 1 until sortedRefills.size.coerceAtMost(count + 1)) {
            val consumption = calculateConsumption(sortedRefills[i - 1], sortedRefills[i])
            // Pairs with no odometer gain yield 0 and are dropped, so the list can be shorter than
            // count.
            if (consumption > 0) consumptions.add(consumption)
        }
        return consumptions
    }
    
    fun setTankCapacity(liters: Float) {
        tankCapacity = liters
        Logger.i("Tank capacity set to ${liters}L")
    }
    
    fun clearData() {
        fuelRefills.clear()
        lastOdometerReading = 0
        Logger.i("Fuel data cleared")
    }
}
