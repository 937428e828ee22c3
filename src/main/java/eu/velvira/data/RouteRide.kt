package eu.velvira.data

/**
 * A single completed ride of a route with its track; id defaults to 0, rating and notes to null.
 */
data class RouteRide(
    val id: Long = 0L,
    
    val routeId: Long,          // Reference to the route
    val trackId: Long,          // Reference to the track of this ride
    val riddenAt: Long,         // Timestamp when the ride was completed
    val duration: Long,         // Duration of the ride
    val averageSpeed: Float,    // Average speed for this ride
    val maxSpeed: Float,        // Max speed for this ride
    val fuelConsumed: Float,    // Fuel consumed in this ride
    val rating: Int? = null,    // User rating for this ride
    val notes: String? = null   // User notes about the ride
)
