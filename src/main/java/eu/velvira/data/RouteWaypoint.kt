package eu.velvira.data

import kotlinx.serialization.Serializable

/**
 * Serialization requires WaypointType to be serializable too; order within the route comes from
 * sequence.
 */
@Serializable
data class RouteWaypoint(
    val id: Long = 0L,
    
    val routeId: Long,          // Reference to the parent route
    val latitude: Double,       // Waypoint latitude
    val longitude: Double,      // Waypoint longitude
    val sequence: Int,          // Order in the route
    val name: String? = null,   // Optional name for the waypoint
    val type: WaypointType,     // Type of waypoint
    val notes: String? = null   // Optional notes or description
)
