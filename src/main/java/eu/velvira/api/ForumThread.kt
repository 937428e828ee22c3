/*
 * Holds one forum thread as Gson decodes it from JSON: snake_case keys map onto the properties
 * through SerializedName, the pinned and locked flags go through FlexibleBooleanDeserializer
 * instead of Gson's default boolean reading, and timestamps stay as unparsed strings.
 */
package eu.velvira.api

/**
 * Only author name, author avatar and last reply time are nullable, and data class equality
 * compares every field, view and reply counts included.
 */
data class ForumThread(
    val id: String,
    @com.google.gson.annotations.SerializedName("category_id") val categoryId: String,
    @com.google.gson.annotations.SerializedName("user_id") val userId: String,
    @com.google.gson.annotations.SerializedName("author_name") val authorName: String?,
    @com.google.gson.annotations.SerializedName("author_avatar") val authorAvatar: String?,
    val title: String,
    val content: String,
    @com.google.gson.annotations.JsonAdapter(FlexibleBooleanDeserializer::class)
    @com.google.gson.annotations.SerializedName("is_pinned") val isPinned: Boolean,
    @com.google.gson.annotations.JsonAdapter(FlexibleBooleanDeserializer::class)
    @com.google.gson.annotations.SerializedName("is_locked") val isLocked: Boolean,
    @com.google.gson.annotations.SerializedName("view_count") val viewCount: Int,
    @com.google.gson.annotations.SerializedName("reply_count") val replyCount: Int,
    @com.google.gson.annotations.SerializedName("last_reply_at") val lastReplyAt: String?,
    @com.google.gson.annotations.SerializedName("created_at") val createdAt: String
)
