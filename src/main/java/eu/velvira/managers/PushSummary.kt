package eu.velvira.managers

import java.util.Date

/** Result of pushing local changes: counts per entity type, with errors and warnings. */
data class PushSummary(
        val startedAt: Date,
        val completedAt: Date,
        val success: Boolean,
        val entityCounts: Map<String, Int>,
        val errors: List<String>,
        val warnings: List<String>
)
