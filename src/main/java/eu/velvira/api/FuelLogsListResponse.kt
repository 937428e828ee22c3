/*
 * Page of fuel logs read from the fuel_logs JSON key; pagination is null when absent.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class FuelLogsListResponse(
    val success: Boolean,
    @SerializedName("fuel_logs")
    val fuelLogs: List<FuelLogApi>,
    val pagination: Pagination?
)
