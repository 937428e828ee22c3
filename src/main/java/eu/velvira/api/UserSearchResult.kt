/*
 * Carries one user from a search, mapping snake_case JSON keys to camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only username has a default, so the other nullable fields need explicit arguments in Kotlin
 * calls.
 */
data class UserSearchResult(
    val id: String,
    @SerializedName("display_name") val displayName: String,
    val email: String,
    val username: String? = null,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    @SerializedName("motorcycle_model") val motorcycleModel: String?,
    val avatar: String?,
    @SerializedName("friendship_status") val friendshipStatus: String?
)
