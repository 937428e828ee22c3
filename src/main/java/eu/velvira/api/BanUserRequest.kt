/*
 * Request body to ban a user, where the reason and duration default to null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class BanUserRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("ban_reason") val banReason: String? = null,
    @SerializedName("duration_hours") val durationHours: Int? = null
)
