package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Add Friend Request
 */
data class AddFriendRequest(
    @SerializedName("friend_identifier")
    val friendIdentifier: String,
    val type: String
)
