package eu.velvira.api

// Social data models
data class FriendInfo(
    val id: String,
    @com.google.gson.annotations.SerializedName("display_name") val displayName: String,
    val email: String,
    val username: String? = null,
    @com.google.gson.annotations.SerializedName("avatar_url") val avatarUrl: String? = null,
    @com.google.gson.annotations.SerializedName("motorcycle_brand") val motorcycleBrand: String? = null,
    @com.google.gson.annotations.SerializedName("motorcycle_model") val motorcycleModel: String? = null,
    @com.google.gson.annotations.SerializedName("is_online") val isOnline: Boolean = false,
    @com.google.gson.annotations.SerializedName("last_active") val lastActive: String? = null,
    @com.google.gson.annotations.SerializedName("is_friend") val isFriend: Boolean = false
)
