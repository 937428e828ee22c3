/*
 * One queued sync change: entity type, id, operation and payload; attempts starts at zero, and
 * lastAttemptAt and error start at null.
 */
package eu.velvira.data

data class SyncQueueItem(
    val id: Long = 0L,
    val entityType: SyncEntityType,
    val entityId: Long,
    val operation: SyncOperation,
    val payload: String,
    val priority: Int = 0,
    val createdAt: Long,
    val attempts: Int = 0,
    val lastAttemptAt: Long? = null,
    val error: String? = null,
)
