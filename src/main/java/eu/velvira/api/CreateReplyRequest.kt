/*
 * Pairs reply content with its thread's id, written under the thread_id key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CreateReplyRequest(
    @SerializedName("thread_id")
    val threadId: String,
    val content: String
)
