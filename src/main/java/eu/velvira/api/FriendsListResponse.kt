/*
 * Wraps a list of friends with a success flag and pagination data.
 */
package eu.velvira.api

data class FriendsListResponse(
    val success: Boolean,
    val friends: List<FriendInfo>,
    val pagination: Pagination
)
