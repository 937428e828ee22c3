/*
 * Holds an edit to one route, in the form Gson serializes.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * routeId is required; when tags is non-null, Gson writes it as a JSON array of strings.
 */
data class UpdateRouteRequest(
    @SerializedName("route_id") val routeId: String,
    val name: String? = null,
    val description: String? = null,
    val difficulty: String? = null,
    val tags: List<String>? = null
)
