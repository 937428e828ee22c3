/*
 * Groups locally held records by kind, with optional sync metadata.
 */
package eu.velvira.managers

/**
 * Every field has a default, so LocalChanges() holds no records.
 */
data class LocalChanges(
    val tracks: List<Any> = emptyList(),
    val routes: List<Any> = emptyList(),
    val hazards: List<Any> = emptyList(),
    val fuelLogs: List<Any> = emptyList(),
    val motorcycles: List<Any> = emptyList(),
    val deviceId: String? = null,
    val lastSyncTimestamp: Long? = null
)
