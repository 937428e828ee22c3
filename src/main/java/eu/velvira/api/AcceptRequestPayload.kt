/*
 * Gson request body carrying the friend id, serialized as friend_id.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AcceptRequestPayload(
    @SerializedName("friend_id")
    val friendId: String
)
