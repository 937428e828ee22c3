package eu.velvira.api

/**
 * Odpověď na načtení zpráv
 */
data class MessagesResponse(
    val success: Boolean,
    val messages: List<Message>
)
