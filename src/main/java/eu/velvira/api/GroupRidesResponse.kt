/*
 * Server reply listing group rides, with a success flag and count.
 */
package eu.velvira.api

data class GroupRidesResponse(
    val success: Boolean,
    val rides: List<GroupRide>,
    val count: Int
)
