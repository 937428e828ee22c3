package eu.velvira.managers

/**
 * Type of sync operation
 */
enum class SyncType {
    /**
     * Only these two values exist, so a when over them needs no else.
     */
    FULL, // Complete sync
    DELTA // Only changes since last sync
}
