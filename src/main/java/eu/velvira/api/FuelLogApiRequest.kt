/*
 * Body for sending a fuel log: it has no id or user, and carries a timestamp instead of createdAt.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Optional fields default to null, so callers need only give liters, both prices and timestamp.
 */
data class FuelLogApiRequest(
    @SerializedName("motorcycle_id") val motorcycleId: String? = null,
    val liters: Double,
    @SerializedName("price_per_liter") val pricePerLiter: Double,
    @SerializedName("total_cost") val totalCost: Double,
    val odometer: Int? = null,
    val location: String? = null,
    val notes: String? = null,
    val timestamp: String
)
