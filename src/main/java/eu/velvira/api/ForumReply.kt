package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class ForumReply(
    val id: String,
    val content: String,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
