/*
 * Wraps the list of conversations returned by the API, together with a success flag.
 */
package eu.velvira.api

data class ConversationsResponse(
    val success: Boolean,
    val conversations: List<Conversation>
)
