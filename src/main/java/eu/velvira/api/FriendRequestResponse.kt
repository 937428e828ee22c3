/*
 * Carries a success flag and a message string from a server reply.
 */
package eu.velvira.api

data class FriendRequestResponse(
    val success: Boolean,
    val message: String
)
