/*
 * Full view of one route, holding its waypoints and author; Gson maps the distance, duration and
 * creation-time fields to snake_case keys, and createdAt stays an unparsed string.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RouteDetail(
    val id: String,
    val name: String,
    val description: String? = null,
    @SerializedName("distance_km")
    val distanceKm: Float,
    @SerializedName("estimated_duration_minutes")
    val estimatedDurationMinutes: Int,
    val difficulty: String,
    val waypoints: List<WaypointDetail>,
    @SerializedName("created_at")
    val createdAt: String,
    val author: RouteAuthor
)
