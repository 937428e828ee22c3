/*
 * Holds one position fix without session or user data; speed, bearing and accuracy may be null.
 */
package eu.velvira.tracking

data class MyPosition(
    val latitude: Double,
    val longitude: Double,
    val speed: Float? = null,
    val bearing: Float? = null,
    val accuracy: Float? = null,
    val timestamp: Long
)
