package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response: List of DTC codes for a motorcycle
 */
data class DTCCodesResponse(
    val success: Boolean,
    @SerializedName("motorcycle_id") val motorcycleId: String,
    val codes: List<DTCCode>
)
