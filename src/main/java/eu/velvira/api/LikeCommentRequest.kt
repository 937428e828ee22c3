package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for liking a comment
 */
data class LikeCommentRequest(
    @SerializedName("comment_id")
    val commentId: String
)
