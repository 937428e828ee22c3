/*
 * Holds one page of comments, the total count and whether more pages follow.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CommentsResponse(
    val success: Boolean,
    val comments: List<Comment>,
    val total: Int,
    @SerializedName("has_more") val hasMore: Boolean
)
