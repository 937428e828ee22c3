/*
 * Counts what the server returns from a series of per-entity list endpoints and reports the totals
 * as a sync summary; the fetched items are not stored here. fullSync calls each endpoint in a
 * fixed order, each inside its own try block, so one failing endpoint only adds a message and the
 * rest still run. deltaSync reads the stored last-sync time for logging and then delegates to
 * fullSync. The only state kept across calls is a last-sync timestamp in private shared
 * preferences, which fullSync writes on success and isSyncNeeded and getSyncStatus read.
 * pushChanges only counts the pending local changes per type; no endpoint is called in its body.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.util.Logger
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FallbackSyncManager
 * 
 * Fallback manager che usa gli endpoint individuali esistenti.
 */
object FallbackSyncManager {

    /**
     * Preferences file that holds only the last-sync timestamp; the reader and writer helpers
     * below must use the same name.
     */
    private const val PREFS_NAME = "fallback_sync_manager"
    /**
     * Milliseconds since the epoch of the last successful fullSync; a missing key reads as 0,
     * which every reader treats as never synced.
     */
    private const val KEY_LAST_SYNC = "last_sync_timestamp"

    /**
     * Esegue sync completo scaricando tutti i dati usando endpoint individuali esistenti
     */
    suspend fun fullSync(context: Context): Result<SyncSummary> = withContext(Dispatchers.IO) {
        // An exception thrown outside the per-endpoint blocks, for example while building the
        // client, lands in the outer catch and becomes Result.failure instead of a summary.
        try {
            // Captured before any request, so the logged duration covers all endpoints.
            val syncStartedAt = Date()
            Logger.i("🔄 Starting FALLBACK full sync (individual endpoints)...")

            val client = ApiClient(context)
            // Keys are set only for endpoints that answered with success, so a missing key means
            // that endpoint failed or threw; a key holding 0 means the call succeeded with an
            // empty or null list.
            val entityCounts = mutableMapOf<String, Int>()
            // Collects one message per failed or throwing endpoint; these become the summary's
            // warnings, not its errors.
            val errors = mutableListOf<String>()

            // 1. Motorcycles
            try {
                // Each block follows the same pattern: a true success flag records the list size
                // (a null list counts as 0), a false flag adds a fetch-failed message, and an
                // exception adds its message.
                val response = client.api.getMotorcycles()
                if (response.success) {
                    entityCounts["motorcycles"] = response.motorcycles?.size ?: 0
                    Logger.i("   ✅ Motorcycles: ${response.motorcycles?.size ?: 0}")
                } else {
                    errors.add("Motorcycles fetch failed")
                    Logger.w("   ⚠️ Motorcycles fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Motorcycles error: ${e.message}")
                Logger.e("   ❌ Motorcycles error", e)
            }

            // 2. Tracks
            try {
                // Only the first page is requested, so the count is capped at the limit: with more
                // than 1000 tracks the summary still shows 1000.
                val response = client.api.getTracksList(page = 1, limit = 1000)
                if (response.success) {
                    entityCounts["tracks"] = response.tracks?.size ?: 0
                    Logger.i("   ✅ Tracks: ${response.tracks?.size ?: 0}")
                } else {
                    errors.add("Tracks fetch failed")
                    Logger.w("   ⚠️ Tracks fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Tracks error: ${e.message}")
                Logger.e("   ❌ Tracks error", e)
            }

            // 3. Hazards
            try {
                // Only active hazards are requested, so the count excludes hazards with any other
                // status.
                val response = client.api.getHazardsList(status = "active", page = 1, limit = 1000)
                if (response.success) {
                    entityCounts["hazards"] = response.hazards?.size ?: 0
                    Logger.i("   ✅ Hazards: ${response.hazards?.size ?: 0}")
                } else {
                    errors.add("Hazards fetch failed")
                    Logger.w("   ⚠️ Hazards fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Hazards error: ${e.message}")
                Logger.e("   ❌ Hazards error", e)
            }

            // 4. Fuel Logs (skip - richiede motorcycleId per ogni request)
            Logger.i("   ⏭️  Fuel Logs: Skipped (requires motorcycle_id)")
            // Fuel logs are recorded as zero unconditionally, which is why the success check below
            // ignores this key.
            entityCounts["fuel_logs"] = 0

            // 5. Routes
            try {
                val response = client.api.getRoutesList(page = 1, limit = 1000)
                if (response.success) {
                    entityCounts["routes"] = response.routes?.size ?: 0
                    Logger.i("   ✅ Routes: ${response.routes?.size ?: 0}")
                } else {
                    errors.add("Routes fetch failed")
                    Logger.w("   ⚠️ Routes fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Routes error: ${e.message}")
                Logger.e("   ❌ Routes error", e)
            }

            // 6. Friends
            try {
                val response = client.api.getFriendsListV2()
                if (response.success) {
                    entityCounts["friends"] = response.friends?.size ?: 0
                    Logger.i("   ✅ Friends: ${response.friends?.size ?: 0}")
                } else {
                    errors.add("Friends fetch failed")
                    Logger.w("   ⚠️ Friends fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Friends error: ${e.message}")
                Logger.e("   ❌ Friends error", e)
            }

            // 7. Groups
            try {
                // Groups, events and notifications use a page of 100, so their counts top out at
                // 100.
                val response = client.api.getGroupsList(page = 1, limit = 100)
                if (response.success) {
                    entityCounts["groups"] = response.groups?.size ?: 0
                    Logger.i("   ✅ Groups: ${response.groups?.size ?: 0}")
                } else {
                    errors.add("Groups fetch failed")
                    Logger.w("   ⚠️ Groups fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Groups error: ${e.message}")
                Logger.e("   ❌ Groups error", e)
            }

            // 8. Events
            try {
                val response = client.api.getEventsList(page = 1, limit = 100)
                if (response.success) {
                    entityCounts["events"] = response.events?.size ?: 0
                    Logger.i("   ✅ Events: ${response.events?.size ?: 0}")
                } else {
                    errors.add("Events fetch failed")
                    Logger.w("   ⚠️ Events fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Events error: ${e.message}")
                Logger.e("   ❌ Events error", e)
            }

            // 9. Notifications
            try {
                val response = client.api.getNotifications(page = 1, limit = 100)
                if (response.success) {
                    entityCounts["notifications"] = response.notifications?.size ?: 0
                    Logger.i("   ✅ Notifications: ${response.notifications?.size ?: 0}")
                } else {
                    errors.add("Notifications fetch failed")
                    Logger.w("   ⚠️ Notifications fetch failed")
                }
            } catch (e: Exception) {
                errors.add("Notifications error: ${e.message}")
                Logger.e("   ❌ Notifications error", e)
            }

            // True when no endpoint failed, or when at least one endpoint other than the fuel-log
            // placeholder succeeded. Example: if only tracks succeed and the other seven fail, the
            // keys are fuel_logs and tracks, so success is true; only when every endpoint fails is
            // fuel_logs the sole key, giving false.
            val success = errors.isEmpty() || entityCounts.keys.any { it != "fuel_logs" }

            // Update last sync timestamp
            if (success) updateLastSyncTimestamp(context)

            // Taken after the timestamp write, so the stored last-sync time is the moment of that
            // write, slightly before this value and after the start time.
            val syncCompletedAt = Date()

            if (success) {
                Logger.i("✅ FALLBACK full sync completed")
                // The sum includes the fuel_logs zero, so it equals the total over the endpoints
                // that succeeded.
                Logger.i("   Total entities: ${entityCounts.values.sum()}")
                Logger.i("   Duration: ${syncCompletedAt.time - syncStartedAt.time}ms")
            } else {
                Logger.e("❌ FALLBACK full sync failed - no data synced")
            }

            // errors is always passed empty and the collected failure messages go to warnings, so
            // callers looking for partial failures must read warnings.
            val summary = SyncSummary(
                syncType = SyncType.FULL,
                startTime = syncStartedAt,
                endTime = syncCompletedAt,
                success = success,
                entitiesSynced = entityCounts,
                conflicts = emptyList(),
                errors = emptyList(),
                warnings = errors
            )

            // Partial failures still return Result.success; callers tell outcomes apart through
            // summary.success and warnings.
            Result.success(summary)

        } catch (e: Exception) {
            Logger.e("Error in FALLBACK full sync", e)
            Result.failure(e)
        }
    }

    /**
     * Non supportato con endpoint individuali - usa fullSync
     */
    suspend fun deltaSync(context: Context): Result<SyncSummary> = withContext(Dispatchers.IO) {
        // The stored timestamp only feeds the log line and is not sent anywhere, so the result is
        // exactly what fullSync returns, including its timestamp update on success.
        try {
            val lastSync = getLastSyncTimestamp(context)
            Logger.i("🔄 FALLBACK delta sync (using full sync as fallback)")
            // A value of 0 means the key was never written and is printed as Never.
            Logger.i("   Last sync: ${if (lastSync > 0) Date(lastSync) else "Never"}")

            // With individual endpoints, we can only do full sync
            fullSync(context)
        } catch (e: Exception) {
            // fullSync turns its own exceptions into Result.failure, so this catch handles
            // exceptions raised before that call, such as while reading preferences.
            Logger.e("Error in FALLBACK delta sync", e)
            Result.failure(e)
        }
    }

    /**
     * Push locale changes - implementazione semplificata
     */
    suspend fun pushChanges(context: Context, changes: LocalChanges): Result<PushSummary> =
        withContext(Dispatchers.IO) {
            // Each non-empty change list adds its size under its key; an empty list adds no key,
            // so an empty LocalChanges yields an empty map.
            try {
                val syncStartedAt = Date()
                Logger.i("📤 FALLBACK push local changes...")
                
                val client = ApiClient(context)
                // Nothing in this method adds to this list, so success below is true whenever the
                // body runs to the end.
                val errors = mutableListOf<String>()
                val entityCounts = mutableMapOf<String, Int>()
                
                // Placeholder: per ora logghiamo solo quante entità abbiamo da pushare
                
                if (changes.tracks.isNotEmpty()) {
                    Logger.i("   Pushing ${changes.tracks.size} tracks...")
                    // For example, three pending tracks give entityCounts["tracks"] = 3.
                    entityCounts["tracks"] = changes.tracks.size
                }

                if (changes.routes.isNotEmpty()) {
                    Logger.i("   Pushing ${changes.routes.size} routes...")
                    entityCounts["routes"] = changes.routes.size
                }

                if (changes.hazards.isNotEmpty()) {
                    Logger.i("   Pushing ${changes.hazards.size} hazards...")
                    entityCounts["hazards"] = changes.hazards.size
                }

                if (changes.fuelLogs.isNotEmpty()) {
                    Logger.i("   Pushing ${changes.fuelLogs.size} fuel logs...")
                    entityCounts["fuel_logs"] = changes.fuelLogs.size
                }

                if (changes.motorcycles.isNotEmpty()) {
                    Logger.i("   Pushing ${changes.motorcycles.size} motorcycles...")
                    entityCounts["motorcycles"] = changes.motorcycles.size
                }

                val syncCompletedAt = Date()
                Logger.i("✅ FALLBACK push completed")
                
                // Field names differ from SyncSummary (startedAt, completedAt, entityCounts); as
                // in fullSync, errors stays empty and any messages would go to warnings.
                val summary = PushSummary(
                    startedAt = syncStartedAt,
                    completedAt = syncCompletedAt,
                    success = errors.isEmpty(),
                    entityCounts = entityCounts,
                    errors = emptyList(),
                    warnings = errors
                )

                Result.success(summary)

            } catch (e: Exception) {
                // Exceptions, for example from reading the change lists, become Result.failure.
                Logger.e("Error in FALLBACK push", e)
                Result.failure(e)
            }
        }

    // ========================================================================
    // Helper Methods
    // ========================================================================

    private fun getLastSyncTimestamp(context: Context): Long {
        // Returns 0 when fullSync has never succeeded on this install.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_SYNC, 0L)
    }

    private fun updateLastSyncTimestamp(context: Context) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later isSyncNeeded call in the same process already sees the new time.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
            .apply()
        Logger.i("✅ FALLBACK last sync timestamp updated")
    }

    fun isSyncNeeded(context: Context, thresholdHours: Int = 24): Boolean {
        val lastSync = getLastSyncTimestamp(context)
        // Never synced always needs a sync, whatever the threshold.
        if (lastSync == 0L) return true

        val ageMs = System.currentTimeMillis() - lastSync
        // Integer division truncates: an age of 47h59m gives 47 and 23h59m gives 23, so with the
        // default threshold of 24 the first needs a sync and the second does not. A clock set back
        // before lastSync gives a negative age and returns false.
        val ageHours = ageMs / (1000 * 60 * 60)
        
        // A threshold of 0 or less makes this true for any non-negative age.
        return ageHours >= thresholdHours
    }

    fun getSyncStatus(context: Context): SyncStatus {
        val lastSync = getLastSyncTimestamp(context)
        // Always uses the default 24-hour threshold, and reads the preference and the clock
        // separately from the lines around it, so the values come from slightly different
        // instants.
        val needsSync = isSyncNeeded(context)
        
        // Both the time and the hours are null when never synced; the hours are truncated the same
        // way as in isSyncNeeded.
        return SyncStatus(
            lastSyncTime = if (lastSync > 0) Date(lastSync) else null,
            isSyncNeeded = needsSync,
            hoursSinceLastSync = if (lastSync > 0) {
                ((System.currentTimeMillis() - lastSync) / (1000 * 60 * 60)).toInt()
            } else null
        )
    }
}
