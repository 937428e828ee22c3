/*
 * Message body; Gson writes receiverId as receiver_id next to the message text.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SendMessagePayload(
    @SerializedName("receiver_id") val receiverId: String,
    val message: String
)
