package eu.velvira.data

import kotlinx.serialization.Serializable

/**
 * Represents a reaction (emoji) on a message
 */
@Serializable
data class MessageReaction(
    val messageId: String,
    val userId: String,
    val emoji: String,
    val timestamp: Long
)
