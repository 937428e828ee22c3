/*
 * Holds one motorcycle record as Gson maps it from JSON; SerializedName ties snake_case keys such
 * as user_id, is_current and base_fuel_price to the camelCase properties, while mileage, color,
 * notes and photo are declared nullable.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class Motorcycle(
    val id: String,
    @SerializedName("user_id") val userId: String,
    val brand: String,
    val model: String,
    val year: Int,
    val mileage: Int?,
    val color: String?,
    val notes: String?,
    val photo: String?,
    @SerializedName("is_current") val isCurrent: Boolean,
    @SerializedName("created_at") val createdAt: String,
    // Fuel settings
    @SerializedName("base_fuel_price") val baseFuelPrice: Double? = null,
    @SerializedName("preferred_fuel_type") val preferredFuelType: String? = null
)
