/*
 * Carries a success flag and a list of ChatMessage entries, with no count field.
 */
package eu.velvira.api

data class ChatMessagesResponse(
    val success: Boolean,
    val messages: List<ChatMessage>
)
