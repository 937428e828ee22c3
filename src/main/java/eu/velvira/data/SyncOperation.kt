package eu.velvira.data

/**
 * Kind of change a queued sync entry applies: create, update or delete.
 */
enum class SyncOperation { CREATE, UPDATE, DELETE }
