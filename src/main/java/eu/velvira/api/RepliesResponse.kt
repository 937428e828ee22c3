/*
 * Maps a list of forum replies; pagination is nullable and may be missing.
 */
package eu.velvira.api

data class RepliesResponse(
    val success: Boolean,
    val replies: List<ForumReply>,
    val pagination: Pagination? = null
)
