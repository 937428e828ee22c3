package eu.velvira.data

/**
 * Photo or video media item with its local paths and upload state
 */
data class MediaData(
    val mediaType: MediaType,
    val description: String = "",
    val tags: List<String> = emptyList(),
    val filePath: String? = null,
    val thumbnailPath: String? = null,
    val uploadedUrl: String? = null,
    val isUploaded: Boolean = false
)
