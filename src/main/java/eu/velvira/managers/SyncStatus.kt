package eu.velvira.managers

import java.util.Date

/**
 * Sync status
 */
data class SyncStatus(
        val lastSyncTime: Date?,
        val isSyncNeeded: Boolean,
        val hoursSinceLastSync: Int?
)
