package eu.velvira.api

import com.google.gson.annotations.SerializedName

// Chat models
data class ChatMessage(
    val id: String,
    @SerializedName("user_id") val userId: String,
    val username: String,
    @SerializedName("display_name") val displayName: String?,
    val message: String,
    @SerializedName("display_message") val displayMessage: String?,
    @SerializedName("created_at") val createdAt: String,
    val avatar: String?,
    @SerializedName("is_own") val isOwn: Boolean = false
)
