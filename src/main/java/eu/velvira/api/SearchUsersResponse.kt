/*
 * Search reply pairing a list of FriendInfo results with a count field.
 */
package eu.velvira.api

data class SearchUsersResponse(
    val success: Boolean,
    val results: List<FriendInfo>,
    val count: Int
)
