/*
 * Wraps a single-comment reply, in which comment and message may both be null.
 */
package eu.velvira.api

data class CommentResponse(
    val success: Boolean,
    val comment: Comment?,
    val message: String?
)
