package eu.velvira.api

/**
 * Add Friend Response
 */
data class AddFriendResponse(
    val success: Boolean,
    val message: String,
    val friend: FriendInfo
)
