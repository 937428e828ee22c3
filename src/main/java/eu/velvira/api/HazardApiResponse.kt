/*
 * Gson maps a reply's success flag, optional hazard_id and message here.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class HazardApiResponse(
    val success: Boolean,
    @SerializedName("hazard_id") val hazardId: String?,
    val message: String?
)
