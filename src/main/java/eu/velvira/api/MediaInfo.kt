/*
 * Describes one media item; fileSize and uploadedAt map to snake_case JSON keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MediaInfo(
    val id: String,
    val url: String,
    val type: String,
    @SerializedName("file_size")
    val fileSize: Long,
    @SerializedName("uploaded_at")
    val uploadedAt: String
)
