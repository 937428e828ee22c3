/*
 * Holds one friend request parsed by Gson, whose annotations map the snake_case JSON keys onto
 * these properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Motorcycle brand, model and avatar may be null; createdAt stays a raw string.
 */
data class FriendRequest(
    val id: String,
    @SerializedName("friend_id") val friendId: String,
    @SerializedName("display_name") val displayName: String,
    val email: String,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    @SerializedName("motorcycle_model") val motorcycleModel: String?,
    val avatar: String?,
    @SerializedName("created_at") val createdAt: String
)
