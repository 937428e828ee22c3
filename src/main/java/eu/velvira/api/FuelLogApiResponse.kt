/*
 * Response to a fuel log request, read from JSON; fuel_log_id and message may be null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class FuelLogApiResponse(
    val success: Boolean,
    @SerializedName("fuel_log_id")
    val fuelLogId: String?,
    val message: String?
)
