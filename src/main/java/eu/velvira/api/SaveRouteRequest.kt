/*
 * Request body for saving a route; estimatedDuration goes out as estimated_duration, and
 * description may be left out as null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SaveRouteRequest(
    val name: String,
    val description: String? = null,
    val distance: Float,
    @SerializedName("estimated_duration") val estimatedDuration: Long,
    val difficulty: String,
    val waypoints: List<Waypoint>
)
