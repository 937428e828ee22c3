package eu.velvira.managers

/**
 * Kinds of conflict: changed on both sides, or deleted on one side.
 */
enum class ConflictType {
    MODIFIED_BOTH,
    DELETED_LOCAL,
    DELETED_REMOTE
}
