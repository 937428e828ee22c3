package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Statistike za motocikl
 */
data class MotorcycleStats(
    @SerializedName("motorcycle_id")
    val motorcycleId: String,
    @SerializedName("total_distance")
    val totalDistance: Double,
    @SerializedName("total_rides")
    val totalRides: Int,
    @SerializedName("total_fuel_consumed")
    val totalFuelConsumed: Double,
    @SerializedName("avg_fuel_consumption")
    val avgFuelConsumption: Double,
    @SerializedName("total_ride_time")
    val totalRideTime: Long,
    @SerializedName("last_service_date")
    val lastServiceDate: String?,
    @SerializedName("next_service_due")
    val nextServiceDue: String?
)
