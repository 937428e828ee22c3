/*
 * Provides a file-private way to change a notification's read state.
 */
package eu.velvira.managers

import eu.velvira.api.Notification

// Extension to copy Notification with changed isRead
private fun Notification.copy(isRead: Boolean): Notification {
    // Named arguments pass every other field through unchanged, including createdAt and metadata.
    return Notification(
        id = this.id,
        type = this.type,
        title = this.title,
        message = this.message,
        isRead = isRead,
        createdAt = this.createdAt,
        metadata = this.metadata
    )
}
