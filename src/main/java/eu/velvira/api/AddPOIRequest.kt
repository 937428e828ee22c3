package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Add POI Request
 */
data class AddPOIRequest(
    val name: String,
    val category: String,
    val latitude: Double,
    val longitude: Double,
    val address: String? = null,
    val phone: String? = null,
    val website: String? = null,
    @SerializedName("opening_hours")
    val openingHours: String? = null,
    val notes: String? = null
)
