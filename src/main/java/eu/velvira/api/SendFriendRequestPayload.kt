/*
 * Request body carrying a single id, which Gson writes under the friend_id key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SendFriendRequestPayload(
    @SerializedName("friend_id")
    val friendId: String
)
