/*
 * Lists sent FriendRequest entries alongside a success flag and a count field.
 */
package eu.velvira.api

data class SentRequestsResponse(
    val success: Boolean,
    val requests: List<FriendRequest>,
    val count: Int
)
