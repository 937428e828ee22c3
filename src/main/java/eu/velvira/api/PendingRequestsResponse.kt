/*
 * Carries pending friend requests together with a success flag and a count.
 */
package eu.velvira.api

data class PendingRequestsResponse(
    val success: Boolean,
    val requests: List<FriendRequest>,
    val count: Int
)
