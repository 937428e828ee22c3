/*
 * Server reply with a success flag and a ride's participant list.
 */
package eu.velvira.api

data class GroupRideParticipantsResponse(
    val success: Boolean,
    val participants: List<GroupRideParticipant>
)
