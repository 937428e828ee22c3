/*
 * One position fix; Gson maps coordinates to the short JSON keys lat and lng, and a timestamp
 * string is required.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class LocationData(
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lng") val longitude: Double,
    val speed: Double? = null,
    val altitude: Double? = null,
    val accuracy: Double? = null,
    val heading: Double? = null,
    val timestamp: String
)
