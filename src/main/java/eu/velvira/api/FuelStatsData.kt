package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Payload holding aggregated fuel statistics
 */
data class FuelStatsData(
    @SerializedName("total_fuel_consumed")
    val totalFuelConsumed: Double,
    @SerializedName("avg_fuel_consumption")
    val avgFuelConsumption: Double,
    @SerializedName("total_distance")
    val totalDistance: Double,
    @SerializedName("total_rides")
    val totalRides: Int
)
