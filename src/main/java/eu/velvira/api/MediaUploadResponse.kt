package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Odpověď na nahrání média
 */
data class MediaUploadResponse(
    val success: Boolean,
    val media: MediaInfo? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    val message: String? = null
)
