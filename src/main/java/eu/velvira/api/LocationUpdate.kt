/*
 * One position fix: coordinates are required, and the other readings default to null.
 */
package eu.velvira.api

data class LocationUpdate(
    val latitude: Double,
    val longitude: Double,
    val speed: Double? = null,
    val heading: Double? = null,
    val altitude: Double? = null,
    val accuracy: Double? = null
)
