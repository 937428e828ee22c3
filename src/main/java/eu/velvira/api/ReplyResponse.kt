/*
 * Maps the result of posting a reply: success plus an optional reply_id and message.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class ReplyResponse(
    val success: Boolean,
    @SerializedName("reply_id") val replyId: String?,
    val message: String?
)
