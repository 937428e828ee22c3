package eu.velvira.tracking

/**
 * Result of sync operation
 */
data class SyncResult(
    val successCount: Int,
    val failCount: Int,
    val errors: List<String>
)
