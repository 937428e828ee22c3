package eu.velvira.api

// Group ride detail response
data class GroupRideDetailResponse(
    val success: Boolean,
    val ride: GroupRide?,
    val participants: List<GroupRideParticipant>?
)
