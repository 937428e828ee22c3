/*
 * Describes a user's profile as read from JSON. SerializedName maps snake_case keys such as
 * display_name and motorcycle_brand onto camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only id, email, username and displayName lack defaults. A direct constructor call fills the
 * motorcycle fields with the string "none", other optional text with null, counts with zero and
 * flags with false.
 */
data class UserProfile(
    val id: String,
    val email: String,
    val username: String,
    @SerializedName("display_name") val displayName: String,
    val bio: String? = null,
    val location: String? = null,
    val country: String? = null,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String? = "none",
    @SerializedName("motorcycle_model") val motorcycleModel: String? = "none",
    @SerializedName("motorcycle_year") val motorcycleYear: String? = "none",
    val avatar: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("email_verified") val emailVerified: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("friend_count") val friendCount: Int = 0,
    @SerializedName("ride_count") val rideCount: Int = 0,
    @SerializedName("is_admin") val isAdmin: Boolean = false
)
