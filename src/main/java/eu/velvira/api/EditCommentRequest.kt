package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Edit comment request
 * @property commentId Comment ID to edit
 * @property comment Updated comment text
 */
data class EditCommentRequest(
    @SerializedName("comment_id") val commentId: String,
    val comment: String
)
