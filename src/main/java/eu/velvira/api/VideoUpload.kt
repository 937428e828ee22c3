/*
 * Holds one stored video record as read from JSON, with Gson's SerializedName mapping snake_case
 * keys such as user_id and views_count onto camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Location, duration, thumbnail, title, ride link and processing status are nullable, while ids,
 * file URL, counts, visibility flag and creation time are declared non-null.
 */
data class VideoUpload(
    val id: String,
    @SerializedName("user_id")
    val userId: String,
    val title: String?,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    val duration: Int?,
    val latitude: Double?,
    val longitude: Double?,
    @SerializedName("ride_id")
    val rideId: String?,
    @SerializedName("views_count")
    val viewsCount: Int,
    @SerializedName("likes_count")
    val likesCount: Int,
    @SerializedName("display_name")
    val displayName: String?,
    @SerializedName("is_public")
    val isPublic: Boolean,
    @SerializedName("processing_status")
    val processingStatus: String?,
    @SerializedName("created_at")
    val createdAt: String
)
