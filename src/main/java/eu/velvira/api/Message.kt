package eu.velvira.api

import com.google.gson.annotations.SerializedName

// ============================================
// CHATOVACÍ SYSTÉM
// ============================================

data class Message(
    val id: String,
    @SerializedName("sender_id") val senderId: String,
    @SerializedName("receiver_id") val receiverId: String,
    val message: String,
    @SerializedName("is_read") val isRead: Boolean,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("is_sender") val isSender: Boolean
)
