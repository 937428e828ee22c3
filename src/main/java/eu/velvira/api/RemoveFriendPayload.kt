/*
 * Gson body carrying only the friend_id of the friend to remove.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RemoveFriendPayload(
    @SerializedName("friend_id") val friendId: String
)
