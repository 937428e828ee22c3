/*
 * Runs cloud sync for ride data through ApiClient and keeps one piece of shared state: the last
 * sync time, stored in SharedPreferences. fullSync and deltaSync send the same SyncRequest for
 * five entity kinds, tagged with the device's ANDROID_ID. They differ only in that deltaSync also
 * sends the stored lastSync. On a successful response, each counts what came back, maps the
 * server's conflicts, writes hazards and fuel logs into RideDatabase, and then saves the request's
 * start time. isSyncNeeded and getSyncStatus read that saved time. resolveConflict sends one
 * chosen resolution per entity. Each public suspend call runs on Dispatchers.IO and turns a thrown
 * exception into Result.failure.
 */
package eu.velvira.managers

import android.content.Context
import android.provider.Settings

import eu.velvira.api.ApiClient
import eu.velvira.api.SyncData
import eu.velvira.api.SyncRequest
import eu.velvira.data.FuelLog
import eu.velvira.data.Hazard
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages cloud sync with conflict resolution
 * 
 * Features:
 * - Full sync (first time)
 * - Delta sync (incremental)
 * - Conflict detection & resolution
 */
object SyncManager {
    
    /**
     * Preferences file shared by getLastSyncTimestamp and updateLastSyncTimestamp, which both open
     * it in MODIFE_PRIVATE mode.
     */
    private const val PREFS_NAME = "sync_manager"
    /**
     * Holds epoch milliseconds. A missing key reads back as 0, which the rest of this object
     * treats as never synced.
     */
    private const val KEY_LAST_SYNC = "last_sync_timestamp"
    
    /**
     * Perform full sync
     * Gets all data from server (no last sync timestamp)
     */
    suspend fun fullSync(context: Context): Result<SyncSummary> = withContext(Dispatchers.IO) {
        // Taken before the request is sent, so the time saved on success is never later than the
        // moment the request left the device.
        val startTime = Date()
        
        try {
            Logger.i("🔄 Starting full sync...")
            
            val apiClient = ApiClient(context)
            // Sent with every sync request so the server can tell devices apart. deltaSync reads
            // the same value.
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            
            // Full sync - no lastSync timestamp
            val syncRequest = SyncRequest(
                entities = listOf("tracks", "routes", "hazards", "fuel_logs", "motorcycles"),
                deviceId = deviceId
            )
            
            // A network or parsing exception thrown here skips everything below and lands in the
            // catch block as Result.failure.
            val response = apiClient.api.syncData(syncRequest)
            
            // A server-side failure still returns Result.success, with success = false in the
            // summary, so callers must check both the Result and the summary flag.
            if (response.success) {
                val endTime = Date()
                
                Logger.i("✅ Full sync completed successfully")
                
                // Extract summary from response
                val entitiesSynced = mutableMapOf<String, Int>()
                // A null list leaves its key out of the map, while an empty list stores 0. For
                // example, tracks = null gives no "tracks" key, and tracks = [] gives "tracks" to
                // 0. The log lines below print 0 for both.
                response.data.tracks?.let { entitiesSynced["tracks"] = it.size }
                response.data.routes?.let { entitiesSynced["routes"] = it.size }
                response.data.hazards?.let { entitiesSynced["hazards"] = it.size }
                response.data.fuelLogs?.let { entitiesSynced["fuel_logs"] = it.size }
                response.data.motorcycles?.let { entitiesSynced["motorcycles"] = it.size }
                
                Logger.i("   Tracks: ${entitiesSynced["tracks"] ?: 0}")
                Logger.i("   Routes: ${entitiesSynced["routes"] ?: 0}")
                Logger.i("   Hazards: ${entitiesSynced["hazards"] ?: 0}")
                Logger.i("   Fuel Logs: ${entitiesSynced["fuel_logs"] ?: 0}")
                Logger.i("   Motorcycles: ${entitiesSynced["motorcycles"] ?: 0}")
                
                // Parse conflicts from response
                val conflicts = response.conflicts?.map { apiConflict ->
                    SyncConflict(
                        entityType = apiConflict.entityType,
                        entityId = apiConflict.entityId,
                        localVersion = apiConflict.localVersion,
                        remoteVersion = apiConflict.remoteVersion,
                        localModified = parseDate(apiConflict.localModified),
                        remoteModified = parseDate(apiConflict.remoteModified),
                        conflictType = ConflictType.MODIFIED_BOTH
                    )
                } ?: emptyList()
                
                // Store what came down before the timestamp moves past it
                storeSyncData(context, response.data)
                
                // Update last sync timestamp
                updateLastSyncTimestamp(context, startTime.time)
                
                // Every server conflict is tagged MODIFIED_BOTH and left unresolved here. Its
                // dates come from parseDate, so a malformed date shows up as the current time. The
                // store step has already run, and the timestamp only moves after storeSyncData
                // returns without throwing.
                Result.success(
                    SyncSummary(
                        syncType = SyncType.FULL,
                        startTime = startTime,
                        endTime = endTime,
                        success = true,
                        entitiesSynced = entitiesSynced,
                        conflicts = conflicts,
                        errors = emptyList()
                    )
                )
            } else {
                Logger.e("Full sync failed")
                // The timestamp is not updated on this path, so the next delta sync asks again
                // from the same lastSync.
                Result.success(
                    SyncSummary(
                        syncType = SyncType.FULL,
                        startTime = startTime,
                        endTime = Date(),
                        success = false,
                        entitiesSynced = emptyMap(),
                        conflicts = emptyList(),
                        errors = listOf("Sync failed")
                    )
                )
            }
        } catch (e: Exception) {
            // This also catches failures from storeSyncData. Because the timestamp update comes
            // after it, a failed store leaves lastSync unchanged.
            Logger.e("Error in full sync", e)
            Result.failure(e)
        }
    }
    
    /**
     * Perform delta sync (only changes since last sync)
     */
    suspend fun deltaSync(context: Context): Result<SyncSummary> = withContext(Dispatchers.IO) {
        val startTime = Date()
        
        try {
            // This is 0 when no sync has ever succeeded, and that 0 is sent to the server
            // unchanged as lastSync.
            val lastSync = getLastSyncTimestamp(context)
            
            Logger.i("🔄 Starting delta sync from timestamp: $lastSync")
            
            val apiClient = ApiClient(context)
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            
            // Delta sync - includes lastSync timestamp
            val syncRequest = SyncRequest(
                lastSync = lastSync,
                entities = listOf("tracks", "routes", "hazards", "fuel_logs", "motorcycles"),
                deviceId = deviceId
            )
            
            // This uses the same endpoint as fullSync. The only difference in the request is the
            // lastSync field.
            val response = apiClient.api.syncData(syncRequest)
            
            if (response.success) {
                val endTime = Date()
                
                Logger.i("✅ Delta sync completed successfully")
                
                // Extract summary from response
                val entitiesSynced = mutableMapOf<String, Int>()
                // The counting rule is the same as in fullSync: a null list gives no key and an
                // empty list gives 0.
                response.data.tracks?.let { entitiesSynced["tracks"] = it.size }
                response.data.routes?.let { entitiesSynced["routes"] = it.size }
                response.data.hazards?.let { entitiesSynced["hazards"] = it.size }
                response.data.fuelLogs?.let { entitiesSynced["fuel_logs"] = it.size }
                response.data.motorcycles?.let { entitiesSynced["motorcycles"] = it.size }
                
                Logger.i("   Updated tracks: ${entitiesSynced["tracks"] ?: 0}")
                Logger.i("   Updated routes: ${entitiesSynced["routes"] ?: 0}")
                Logger.i("   Updated hazards: ${entitiesSynced["hazards"] ?: 0}")
                Logger.i("   Updated fuel logs: ${entitiesSynced["fuel_logs"] ?: 0}")
                Logger.i("   Updated motorcycles: ${entitiesSynced["motorcycles"] ?: 0}")
                
                // Parse conflicts
                val conflicts = response.conflicts?.map { apiConflict ->
                    SyncConflict(
                        entityType = apiConflict.entityType,
                        entityId = apiConflict.entityId,
                        localVersion = apiConflict.localVersion,
                        remoteVersion = apiConflict.remoteVersion,
                        localModified = parseDate(apiConflict.localModified),
                        remoteModified = parseDate(apiConflict.remoteModified),
                        conflictType = ConflictType.MODIFIED_BOTH
                    )
                } ?: emptyList()
                
                // Store what came down before the timestamp moves past it
                storeSyncData(context, response.data)
                
                // Update last sync timestamp
                updateLastSyncTimestamp(context, startTime.time)
                
                // Apart from the SyncType, the result is built the same way as in fullSync, and
                // the timestamp has already been advanced to this call's start time.
                Result.success(
                    SyncSummary(
                        syncType = SyncType.DELTA,
                        startTime = startTime,
                        endTime = endTime,
                        success = true,
                        entitiesSynced = entitiesSynced,
                        conflicts = conflicts,
                        errors = emptyList()
                    )
                )
            } else {
                Logger.e("Delta sync failed")
                // A failed delta sync leaves the stored timestamp as it was, so no changes are
                // skipped on retry.
                Result.success(
                    SyncSummary(
                        syncType = SyncType.DELTA,
                        startTime = startTime,
                        endTime = Date(),
                        success = false,
                        entitiesSynced = emptyMap(),
                        conflicts = emptyList(),
                        errors = listOf("Sync failed")
                    )
                )
            }
        } catch (e: Exception) {
            Logger.e("Error in delta sync", e)
            Result.failure(e)
        }
    }
    
    /**
     * Push local changes to cloud
     */
    suspend fun pushChanges(
        context: Context,
        changes: LocalChanges
    ): Result<PushSummary> = withContext(Dispatchers.IO) {
        // Only the size reads and logging below can throw. Any exception is returned as
        // Result.failure, like the other calls.
        try {
            Logger.i("📤 Pushing local changes...")
            Logger.i("  Tracks: ${changes.tracks.size}")
            Logger.i("  Routes: ${changes.routes.size}")
            Logger.i("  Hazards: ${changes.hazards.size}")
            Logger.i("  Fuel logs: ${changes.fuelLogs.size}")
            
            ApiClient(context)
            
            // TODO: Add push changes API
            
            Logger.w("Push changes API not integrated yet")
            
            // The Result is a success, but the summary reports success = false with one warning
            // and empty counts, so callers should read the summary flag.
            Result.success(
                PushSummary(
                    startedAt = Date(),
                    completedAt = Date(),
                    success = false,
                    entityCounts = emptyMap(),
                    errors = emptyList(),
                    warnings = listOf("Push API not yet integrated")
                )
            )
        } catch (e: Exception) {
            Logger.e("Error pushing changes", e)
            Result.failure(e)
        }
    }
    
    /**
     * Resolve a sync conflict
     */
    suspend fun resolveConflict(
        context: Context,
        conflict: SyncConflict,
        resolution: ConflictResolution
    ): Result<String> = withContext(Dispatchers.IO) {
        // A failure here never changes the local database or the stored sync timestamp.
        try {
            Logger.i("🔧 Resolving conflict for ${conflict.entityType} ${conflict.entityId}: $resolution")
            
            val apiClient = ApiClient(context)
            
            // This when must cover every ConflictResolution value; a new enum value will not
            // compile until it gets a wire string here.
            val resolutionStr = when (resolution) {
                ConflictResolution.KEEP_LOCAL -> "keep_local"
                ConflictResolution.KEEP_REMOTE -> "keep_remote"
                ConflictResolution.MERGE -> "merge"
            }
            
            // Only entityId is sent. entityType and the version fields of the conflict are not
            // part of this request.
            val response = apiClient.api.resolveConflict(
                entityId = conflict.entityId,
                resolution = resolutionStr
            )
            
            // On success the method only logs. Local rows are not rewritten to match the chosen
            // version.
            if (response.success) {
                Logger.i("✅ Conflict resolved: $resolutionStr")
                
                when (resolution) {
                    ConflictResolution.KEEP_LOCAL -> {
                        Logger.i("Kept local version")
                    }
                    ConflictResolution.KEEP_REMOTE -> {
                        Logger.i("Kept remote version")
                    }
                    ConflictResolution.MERGE -> {
                        Logger.i("Merged both versions")
                    }
                }
                
                Result.success("Conflict resolved")
            } else {
                Logger.e("Failed to resolve conflict: ${response.message}")
                // When the server gives no message, a fixed fallback text is used so the exception
                // always carries a description.
                Result.failure(Exception(response.message ?: "Failed to resolve conflict"))
            }
        } catch (e: Exception) {
            Logger.e("Error resolving conflict", e)
            Result.failure(e)
        }
    }
    
    // ===== HELPER METHODS =====
    
    /**
     * Stores the downloaded hazards and fuel logs in RideDatabase, over any row with the same id (a
     * hazard keeps its alertShown). Tracks, routes and motorcycles have no local store here.
     */
    private suspend fun storeSyncData(context: Context, data: SyncData) {
        // Called from fullSync and deltaSync before the timestamp moves, so a throw here leaves
        // lastSync unchanged.
        val database = RideDatabase.getDatabase(context)
        val hazardDao = database.hazardDao()
        // The existing row is read first to carry alertShown over. A stored hazard with alertShown
        // = true stays true, and an unknown id gives null == true, which is false. The description
        // falls back to the title, and active is true only when status equals "active" exactly.
        data.hazards?.forEach {
            hazardDao.insertHazard(Hazard(
                id = it.id, type = it.hazardType, latitude = it.latitude.toDouble(), longitude = it.longitude.toDouble(),
                description = it.description ?: it.title, severity = it.severity, reporterId = it.userId,
                reporterName = it.userName, verified = it.verifiedByAdmin, active = it.status == "active",
                syncedToServer = true, alertShown = hazardDao.getHazardById(it.id)?.alertShown == true
            ))
        }
        // Each log's timestamp comes from createdAt through parseDate, so a createdAt that does
        // not match the pattern is stored as the time of this sync.
        data.fuelLogs?.forEach {
            database.fuelLogDao().insertFuelLog(FuelLog(
                id = it.id, timestamp = parseDate(it.createdAt).time, liters = it.liters, pricePerLiter = it.pricePerLiter,
                totalCost = it.totalCost, odometer = it.odometer, location = it.location, notes = it.notes
            ))
        }
    }
    
    /**
     * A new formatter is built on every call instead of sharing one SimpleDateFormat across IO
     * threads. It parses in the device's default time zone, and any string that fails the pattern
     * returns the current time, which cannot be told apart from a real value.
     */
    private fun parseDate(dateStr: String): Date {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.parse(dateStr) ?: Date()
        } catch (e: Exception) {
            Date() // Return current time if parsing fails
        }
    }
    
    /**
     * Returns 0 when no sync has ever completed successfully, or after app data is cleared.
     */
    private fun getLastSyncTimestamp(context: Context): Long {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getLong(KEY_LAST_SYNC, 0)
    }
    
    private fun updateLastSyncTimestamp(context: Context, timestamp: Long) {
        // Uses apply, so the write is asynchronous, but a read from the same process right after
        // already sees the new value.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The stored value is the device clock when the sync request started, not a server
        // time. The next delta sync sends this value as lastSync.
        prefs.edit().putLong(KEY_LAST_SYNC, timestamp).apply()
        Logger.i("✅ Last sync timestamp updated")
    }
    
    /**
     * Check if sync is needed (auto-sync)
     */
    fun isSyncNeeded(context: Context, thresholdHours: Int = 24): Boolean {
        // Reads the same stored value that deltaSync sends.
        val lastSync = getLastSyncTimestamp(context)
        // Never synced means a sync is always needed, whatever the threshold.
        if (lastSync == 0L) return true
        
        // Integer division truncates to whole hours. With threshold 24, 23h59m gives 23 (false)
        // and 24h01m gives 24 (true). If the device clock moved back before lastSync, the result
        // is negative, so this returns false until real time passes the threshold.
        val hoursSinceSync = (System.currentTimeMillis() - lastSync) / (1000 * 60 * 60)
        return hoursSinceSync >= thresholdHours
    }
    
    /**
     * Get sync status
     */
    fun getSyncStatus(context: Context): SyncStatus {
        // The stored value is read here and again inside isSyncNeeded, which uses the default
        // 24-hour threshold.
        val lastSync = getLastSyncTimestamp(context)
        val needsSync = isSyncNeeded(context)
        
        // Both time fields are null when lastSync is 0. The hour count truncates the same way as
        // isSyncNeeded, so it can be negative after a backward clock change.
        return SyncStatus(
            lastSyncTime = if (lastSync > 0) Date(lastSync) else null,
            isSyncNeeded = needsSync,
            hoursSinceLastSync = if (lastSync > 0) {
                ((System.currentTimeMillis() - lastSync) / (1000 * 60 * 60)).toInt()
            } else null
        )
    }
}
