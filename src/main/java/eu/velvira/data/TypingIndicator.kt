/*
 * Plain record of a user typing in a conversation, with a timestamp.
 */
package eu.velvira.data

data class TypingIndicator(
    val conversationId: String,
    val userId: String,
    val userName: String,
    val timestamp: Long
)
