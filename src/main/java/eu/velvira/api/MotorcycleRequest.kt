package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request s podacima motocikla
 */
data class MotorcycleRequest(
    val brand: String,
    val model: String,
    val year: Int,
    val mileage: Int? = null,
    val color: String? = null,
    val notes: String? = null,
    val photo: String? = null,
    @SerializedName("base_fuel_price")
    val baseFuelPrice: Double? = null,  // Osnovna cijena goriva
    @SerializedName("preferred_fuel_type")
    val preferredFuelType: String? = null  // Preferirana vrsta goriva
)
