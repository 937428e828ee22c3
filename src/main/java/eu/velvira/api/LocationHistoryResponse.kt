/*
 * Holds a location history reply: a success flag, the entries, and their count.
 */
package eu.velvira.api

data class LocationHistoryResponse(
    val success: Boolean,
    val history: List<LocationHistoryEntry>,
    val count: Int
)
