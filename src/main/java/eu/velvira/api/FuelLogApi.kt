/*
 * Describes one stored fuel log entry read from JSON, with Gson annotations mapping the snake_case
 * keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Motorcycle, odometer, location and notes may be null; createdAt is kept as a raw string.
 */
data class FuelLogApi(
    val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("motorcycle_id") val motorcycleId: String?,
    val liters: Double,
    @SerializedName("price_per_liter") val pricePerLiter: Double,
    @SerializedName("total_cost") val totalCost: Double,
    val odometer: Int?,
    val location: String?,
    val notes: String?,
    @SerializedName("created_at") val createdAt: String
)
