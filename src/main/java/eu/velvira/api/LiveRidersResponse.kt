/*
 * Wraps a success flag and rider list; count is optional.
 */
package eu.velvira.api

data class LiveRidersResponse(
    val success: Boolean,
    val riders: List<LiveRiderLocation>,
    val count: Int? = null
)
