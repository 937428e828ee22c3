/*
 * Models one comment as the API returns it in JSON, and Gson maps each snake_case key onto the
 * matching camelCase property.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * A missing like_count reads as 0, timestamps stay as strings, and editedAt may be null.
 */
data class Comment(
    val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_id") val itemId: String,
    val comment: String,
    @SerializedName("display_name") val displayName: String?,
    val avatar: String?,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("edited_at") val editedAt: String?
)
