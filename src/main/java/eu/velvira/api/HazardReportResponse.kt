package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response to a hazard report
 */
data class HazardReportResponse(
    val success: Boolean,
    @SerializedName("hazard_id")
    val hazardId: String,
    @SerializedName("created_at")
    val createdAt: String
)
