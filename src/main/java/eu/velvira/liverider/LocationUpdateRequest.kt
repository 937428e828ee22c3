/*
 * Carries one position fix for a session: coordinates, speed, heading, altitude, accuracy and a
 * string timestamp.
 */
package eu.velvira.liverider

data class LocationUpdateRequest(
    val session_id: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val heading: Float,
    val altitude: Double,
    val accuracy: Float,
    val timestamp: String
)
