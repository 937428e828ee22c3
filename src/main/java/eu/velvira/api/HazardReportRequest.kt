/*
 * Holds one hazard report for Gson to serialize. Description and roadName default to null, but
 * timestamp must always be given.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class HazardReportRequest(
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val severity: String,
    val description: String? = null,
    @SerializedName("road_name") val roadName: String? = null,
    val timestamp: Long
)
