/*
 * Carries a success flag and the list of event participants.
 */
package eu.velvira.api

data class ParticipantsResponse(
    val success: Boolean,
    val participants: List<EventParticipant>
)
