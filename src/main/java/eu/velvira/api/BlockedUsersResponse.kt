/*
 * Carries a success flag, a list of BlockedUser entries and a count.
 */
package eu.velvira.api

data class BlockedUsersResponse(
    val success: Boolean,
    val blocked: List<BlockedUser>,
    val count: Int
)
