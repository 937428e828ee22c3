/*
 * Online user summary: display_name and avatar_url bind through @SerializedName, and the avatar is
 * nullable.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class OnlineUser(
    val id: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null
)
