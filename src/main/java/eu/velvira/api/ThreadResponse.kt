/*
 * Parsed reply that carries a success flag and a single forum thread.
 */
package eu.velvira.api

data class ThreadResponse(
    val success: Boolean,
    val thread: ForumThread
)
