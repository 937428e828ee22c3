package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateMotorcycleRequest(
    @SerializedName("motorcycle_id") val motorcycleId: String,
    val brand: String? = null,
    val model: String? = null,
    val year: Int? = null,
    val mileage: Int? = null,
    val color: String? = null,
    val notes: String? = null,
    val photo: String? = null,
    @SerializedName("base_fuel_price") val baseFuelPrice: Double? = null,
    @SerializedName("preferred_fuel_type") val preferredFuelType: String? = null
)
