package eu.velvira.api

/**
 * Odpověď na členy skupiny
 */
data class MembersResponse(
    val success: Boolean,
    val members: List<GroupMember>
)
