/*
 * Sync reply bundling entity data, a nullable conflict list and a numeric timestamp.
 */
package eu.velvira.api

data class SyncResponse(
    val success: Boolean,
    val data: SyncData,
    val conflicts: List<SyncConflictApi>?,
    val timestamp: Long
)
