package eu.velvira.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import eu.velvira.api.ChatMessage

/**
 * Local model of a chat message.
 */
@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey val id: String,
    val senderId: String?,
    val senderName: String?,
    val message: String,
    val timestamp: Long,
    val isOwn: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)

/**
 * Extension to convert API ChatMessage to Entity.
 */
fun ChatMessage.toEntity(): ChatMessageEntity {
    /**
     * Display fields win over raw ones; createdAt keeps its default, the conversion time.
     */
    return ChatMessageEntity(
        id = id,
        senderId = userId,
        senderName = displayName ?: username,
        message = displayMessage ?: message,
        timestamp = parseTimestamp(createdAt),
        isOwn = isOwn
    )
}

/**
 * Extension to convert Entity to API ChatMessage.
 */
fun ChatMessageEntity.toApiModel(): ChatMessage {
    // senderName fills both username and displayName, so a differing username is lost on a round
    // trip.
    return ChatMessage(
        id = id,
        userId = senderId ?: "unknown",
        username = senderName ?: "Anonymous",
        displayName = senderName,
        message = message,
        displayMessage = message,
        createdAt = formatTimestamp(timestamp),
        null,
        isOwn = isOwn
    )
}

// Falls back to the current time when the timestamp is not valid ISO-8601.
private fun parseTimestamp(isoTimestamp: String): Long {
    return try {
        java.time.Instant.parse(isoTimestamp).toEpochMilli()
    } catch (e: Exception) {
        System.currentTimeMillis()
    }
}

/**
 * Gives UTC ISO-8601, e.g. 0 becomes 1970-01-01T00:00:00Z, which parseTimestamp reads back
 * unchanged.
 */
private fun formatTimestamp(timestamp: Long): String {
    return java.time.Instant.ofEpochMilli(timestamp).toString()
}
