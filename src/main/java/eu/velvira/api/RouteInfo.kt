/*
 * Shorter view of a route than RouteDetail: it keeps a waypoint count instead of the waypoints and
 * adds an optional creator name and a favorite flag beside the author, with snake_case JSON keys
 * via Gson.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RouteInfo(
    val id: String,
    val name: String,
    val description: String? = null,
    @SerializedName("distance_km")
    val distanceKm: Float,
    val difficulty: String,
    @SerializedName("waypoint_count")
    val waypointCount: Int,
    @SerializedName("created_at")
    val createdAt: String,
    val author: RouteAuthor,
    @SerializedName("creator_name")
    val creatorName: String? = null,
    @SerializedName("is_favorite")
    val isFavorite: Boolean = false
)
