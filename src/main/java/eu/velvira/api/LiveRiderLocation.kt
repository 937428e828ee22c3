/*
 * Gson-mapped record of one rider's reported position and display settings, with snake_case JSON
 * names for ids, coordinates and update time.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude are non-null strings, not numbers.
 */
data class LiveRiderLocation(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String,
    val speed: Double?,
    val heading: Double?,
    val color: String?,
    val tag: String?,
    val mode: String?,
    @SerializedName("updated_at") val updatedAt: String?
)
