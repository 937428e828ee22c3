/*
 * Server reply with a success flag and one ride's chat messages.
 */
package eu.velvira.api

data class GroupRideMessagesResponse(
    val success: Boolean,
    val messages: List<GroupRideMessage>
)
