package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response from track upload
 */
data class TrackUploadResponse(
    val success: Boolean,
    @SerializedName("track_id")
    val trackId: String,
    val message: String? = null
)
