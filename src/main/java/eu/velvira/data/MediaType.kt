package eu.velvira.data

/**
 * Kinds of media items
 */
enum class MediaType {
    /**
     * MediaData has no default type, so every item must name one.
     */
    PHOTO,
    VIDEO
}
