package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper za jedan motocikl
 */
data class MotorcycleResponse(
    val success: Boolean,
    val motorcycle: Motorcycle? = null,
    @SerializedName("motorcycle_id")
    val motorcycleId: String? = null,
    val message: String? = null
)
