/*
 * Pairs local and remote versions of one entity with their modification times and conflict kind.
 */
package eu.velvira.managers

import java.util.Date

data class SyncConflict(
    val entityType: String,
    val entityId: String,
    val localVersion: Any,
    val remoteVersion: Any,
    val localModified: Date,
    val remoteModified: Date,
    val conflictType: ConflictType
)
