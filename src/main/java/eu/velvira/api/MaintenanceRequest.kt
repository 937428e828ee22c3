/*
 * Request body for logging maintenance; annotations map two camelCase fields to snake_case JSON
 * keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MaintenanceRequest(
    @SerializedName("motorcycle_id")
    val motorcycleId: String,
    @SerializedName("maintenance_type")
    val maintenanceType: String,
    val mileage: Int?,
    val notes: String?
)
