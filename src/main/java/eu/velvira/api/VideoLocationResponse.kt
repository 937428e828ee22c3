/*
 * Pairs a success flag with a list of VideoUpload entries as a response.
 */
package eu.velvira.api

data class VideoLocationResponse(
    val success: Boolean,
    val videos: List<VideoUpload>
)
