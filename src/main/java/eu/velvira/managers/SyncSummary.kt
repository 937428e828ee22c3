/*
 * Records one sync run's type, timing, outcome, per-entity counts, conflicts, errors and warnings.
 */
package eu.velvira.managers

import java.util.Date

/**
 * Sync operation summary
 */
data class SyncSummary(
        val syncType: SyncType,
        val startTime: Date,
        val endTime: Date,
        val success: Boolean,
        val entitiesSynced: Map<String, Int>,
        val conflicts: List<SyncConflict>,
        val errors: List<String>,
        val warnings: List<String> = emptyList()
) {
    /**
     * Recomputed on each read, e.g. start 1000 and end 4500 give 3500.
     */
    val durationMs: Long
        get() = endTime.time - startTime.time
}
