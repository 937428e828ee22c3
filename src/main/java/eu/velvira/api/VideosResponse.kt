/*
 * Wraps a list of VideoUpload records with a success flag and count.
 */
package eu.velvira.api

data class VideosResponse(
    val success: Boolean,
    val videos: List<VideoUpload>,
    val count: Int
)
