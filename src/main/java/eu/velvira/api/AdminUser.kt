/*
 * Holds one user account decoded by Gson from snake_case keys; lastActive is nullable, so it may
 * be absent.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AdminUser(
    val id: String,
    val email: String,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("is_admin") val isAdmin: Boolean,
    @SerializedName("is_banned") val isBanned: Boolean,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("last_active") val lastActive: String?
)
