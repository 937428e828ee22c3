package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for motorcycle models endpoint.
 * Contains detailed model information.
 */
data class MotorcycleModelsResponse(
    val success: Boolean,
    val models: List<MotorcycleModelApi>,
    val count: Int,
    @SerializedName("brand_name") val brandName: String
)
