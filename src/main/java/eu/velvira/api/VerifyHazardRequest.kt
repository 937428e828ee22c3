/*
 * Hazard verification body: Gson writes hazardId as "hazard_id"; comment defaults to null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class VerifyHazardRequest(
    @SerializedName("hazard_id") val hazardId: String,
    val status: String,
    val comment: String? = null
)
