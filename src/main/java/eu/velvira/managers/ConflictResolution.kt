package eu.velvira.managers

/**
 * Three ways of settling a conflict: keep the local side, keep the remote side, or merge.
 */
enum class ConflictResolution {
    KEEP_LOCAL,
    KEEP_REMOTE,
    MERGE
}
