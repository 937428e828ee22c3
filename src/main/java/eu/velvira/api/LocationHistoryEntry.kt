/*
 * A past position with timestamp; accuracy and speed may be null.
 */
package eu.velvira.api

data class LocationHistoryEntry(
    val latitude: Double,
    val longitude: Double,
    val timestamp: String,
    val accuracy: Double? = null,
    val speed: Double? = null
)
