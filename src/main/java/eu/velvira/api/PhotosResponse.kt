package eu.velvira.api

data class PhotosResponse(
    val success: Boolean,
    val photos: List<MediaInfo>,
    val count: Int
)
