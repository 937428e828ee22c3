package eu.velvira.data

/**
 * The five kinds of record a queued sync entry can point at.
 */
enum class SyncEntityType { TRACK, HAZARD_REPORT, ROUTE, FUEL_REFILL, VERIFICATION }
