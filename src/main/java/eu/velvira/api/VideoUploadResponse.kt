/*
 * Carries an upload result, a success flag plus the new video's nullable id, URL, thumbnail and
 * processing status.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class VideoUploadResponse(
    val success: Boolean,
    @SerializedName("video_id")
    val videoId: String?,
    val url: String?,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    @SerializedName("processing_status")
    val processingStatus: String?
)
