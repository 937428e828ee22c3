/*
 * Coordinates with a sequence position and an optional type defaulting to null.
 */
package eu.velvira.api

data class Waypoint(
    val latitude: Double,
    val longitude: Double,
    val sequence: Int,
    val type: String? = null
)
