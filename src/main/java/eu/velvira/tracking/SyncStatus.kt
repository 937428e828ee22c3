/*
 * Closed set of sync states, so when expressions over it can be exhaustive without an else branch.
 */
package eu.velvira.tracking

sealed class SyncStatus {
    object Idle : SyncStatus()

    data class Syncing(val itemCount: Int) : SyncStatus()

    data class Success(val itemCount: Int) : SyncStatus()

    /**
     * Holds both counts, unlike Syncing and Success, which hold one.
     */
    data class PartialSuccess(
        val successCount: Int,
        val failCount: Int
    ) : SyncStatus()

    data class Failed(val error: String) : SyncStatus()
}
