/*
 * Gson reply to a position upload, carrying a success flag and the "updated_at" string.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class PositionResponse(
    val success: Boolean,
    @SerializedName("updated_at") val updatedAt: String,
)
