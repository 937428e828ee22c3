/*
 * Send reply; messageId and error are nullable, so either may be absent.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(
    val success: Boolean,
    @SerializedName("message_id") val messageId: String?,
    val error: String?
)
