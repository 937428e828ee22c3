package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Add Comment Request
 */
data class AddCommentRequest(
    @SerializedName("item_type")
    val itemType: String,
    @SerializedName("item_id")
    val itemId: String,
    val comment: String
)
