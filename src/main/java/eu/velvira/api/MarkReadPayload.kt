/*
 * Request body naming one friend, serialized under the friend_id JSON key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MarkReadPayload(
    @SerializedName("friend_id")
    val friendId: String
)
