/*
 * Gson model of a blocked account, whose display name may be null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class BlockedUser(
    val id: String,
    val username: String,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("blocked_at") val blockedAt: String
)
