/*
 * Like Waypoint, but type is required and an optional name defaults to null.
 */
package eu.velvira.api

data class WaypointDetail(
    val latitude: Double,
    val longitude: Double,
    val sequence: Int,
    val type: String,
    val name: String? = null
)
