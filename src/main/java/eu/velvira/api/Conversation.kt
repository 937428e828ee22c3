/*
 * Models one row of the API's conversation list, and Gson maps each snake_case key onto its
 * property.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Each row carries the friend's details, the last message and an unread count, while isGroup and
 * id default to null when not given.
 */
data class Conversation(
    @SerializedName("friend_id") val friendId: String,
    @SerializedName("friend_name") val friendName: String,
    @SerializedName("friend_avatar") val friendAvatar: String?,
    @SerializedName("friend_motorcycle_brand") val friendMotorcycleBrand: String?,
    @SerializedName("friend_motorcycle_model") val friendMotorcycleModel: String?,
    @SerializedName("last_message") val lastMessage: String?,
    @SerializedName("last_message_time") val lastMessageTime: String?,
    @SerializedName("last_message_sender") val lastMessageSender: String,
    @SerializedName("unread_count") val unreadCount: Int,
    @SerializedName("is_group") val isGroup: Boolean? = null,
    val id: String? = null
)
