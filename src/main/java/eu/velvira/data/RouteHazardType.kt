package eu.velvira.data

/**
 * Hazard and point types that can be reported along a route
 */
enum class RouteHazardType {
    POTHOLE,
    CRASH,
    POLICE,
    SPEED_CAMERA,
    CONSTRUCTION,
    DEBRIS,
    ANIMAL,
    SLIPPERY,
    BROKEN_SIGN,
    TRAFFIC_JAM,
    SCENIC_SPOT,
    GAS_STATION,
    MECHANIC,
    RESTAURANT,
    OTHER
}
