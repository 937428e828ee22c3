package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response to liking a comment
 */
data class LikeCommentResponse(
    val success: Boolean,
    val action: String,
    @SerializedName("like_count")
    val likeCount: Int
)
