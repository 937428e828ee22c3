/*
 * Keeps road hazards in the local ride database and the backend in step through one shared
 * instance obtained from getInstance. uploadLocalHazards sends active local hazards not yet marked
 * as synced and records the server id for each one the server accepts. downloadNearbyHazards
 * fetches hazards around a point and inserts only ids the database lacks. fullSync runs these two
 * in that order. All three publish progress through the isSyncing, lastSyncTime and syncStatus
 * flows, while verifyHazard and deleteHazard call the backend and remove the local row once it
 * succeeds.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.ReportHazardApiRequest
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The constructor is public, but getInstance caches one instance built on the application context
 * so that every caller observes the same state flows.
 */
class HazardsSyncManager(private val context: Context) {
    private val apiClient = ApiClient(context)
    private val database = RideDatabase.getDatabase(context)
    private val hazardDao = database.hazardDao()

    /**
     * Set true at the start of each upload or download and reset in its finally block, so it also
     * drops to false between the two phases of fullSync.
     */
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()
    
    private val _lastSyncTime = MutableStateFlow<Long?>(null)
    val lastSyncTime: StateFlow<Long?> = _lastSyncTime.asStateFlow()
    
    /**
     * Holds human-readable progress text that each operation overwrites; null until the first sync
     * call.
     */
    private val _syncStatus = MutableStateFlow<String?>(null)
    val syncStatus: StateFlow<String?> = _syncStatus.asStateFlow()

    companion object {
        // Volatile together with the second null check inside synchronized means concurrent first
        // calls create only one instance.
        @Volatile
        private var INSTANCE: HazardsSyncManager? = null

        fun getInstance(context: Context): HazardsSyncManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: HazardsSyncManager(context.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }

    suspend fun uploadLocalHazards(): Result<Int> {
        return try {
            _isSyncing.value = true
            _syncStatus.value = "Uploading local hazards..."
            
            Logger.d("📍 HazardsSyncManager: Uploading local hazards...")
            
            // Get all active local hazards not yet synced
            val localHazards = hazardDao.getAllActiveHazards().first()
            // Only hazards that are both active and unsynced are sent, so an inactive hazard that
            // was never uploaded is skipped.
            val unsyncedHazards = localHazards.filter { !it.syncedToServer }
            
            Logger.i("Found ${unsyncedHazards.size} unsynced hazards")
            
            var uploadedCount = 0
            
            // Upload each unsynced hazard
            for (hazard in unsyncedHazards) {
                // Each hazard has its own try, so one network or database error is logged and the
                // loop moves on to the next hazard.
                try {
                    // The arguments are positional, so their order must match the request
                    // constructor's parameter order.
                    val request = ReportHazardApiRequest(
                        hazard.latitude,
                        hazard.longitude,
                        hazard.type,
                        hazard.severity,
                        hazard.type,
                        hazard.description,
                        null
                    )
                    val response = apiClient.api.reportHazardApi(request)
                    
                    // A hazard is marked uploaded only if the server reports success and returns
                    // an id. Otherwise it stays unsynced and is retried on the next call.
                    if (response.success && response.hazardId != null) {
                        // Mark as synced in local DB, under the server's id from now on
                        hazardDao.markHazardAsUploaded(hazard.id, response.hazardId)
                        uploadedCount++
                        Logger.i("✅ Uploaded hazard: ${hazard.id} -> ${response.hazardId}")
                    } else {
                        Logger.w("⚠️ Failed to upload hazard ${hazard.id}: ${response.message}")
                    }
                } catch (e: Exception) {
                    Logger.e("❌ Error uploading hazard ${hazard.id}: ${e.message}", e)
                }
            }
            
            _syncStatus.value = "Uploaded $uploadedCount hazards"
            Logger.i("✅ Uploaded $uploadedCount/${unsyncedHazards.size} hazards")
            // The count covers only accepted hazards. For example, 5 unsynced with 3 accepted
            // gives status "Uploaded 3 hazards", log "3/5" and Result.success(3).
            Result.success(uploadedCount)
        } catch (e: Exception) {
            _syncStatus.value = "Upload failed: ${e.message}"
            Logger.e("❌ Error uploading hazards: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isSyncing.value = false
        }
    }

    suspend fun downloadNearbyHazards(latitude: Double, longitude: Double, radiusKm: Int = 50): Result<Int> {
        return try {
            _isSyncing.value = true
            _syncStatus.value = "Downloading community hazards..."
            
            Logger.d("📍 Downloading hazards near ($latitude, $longitude) radius: ${radiusKm}km")
            
            // Fetch nearby community hazards from backend
            val response = apiClient.api.getNearbyHazardsApi(latitude, longitude, radiusKm)
            
            // A response whose success flag is false turns into a failure Result without any
            // exception being thrown.
            if (response.success) {
                Logger.i("✅ Downloaded ${response.count} hazards from community")
                
                var importedCount = 0
                
                // Import hazards into local database
                response.hazards.forEach { apiHazard ->
                    try {
                        // Check if hazard already exists
                        val existingHazard = hazardDao.getHazardById(apiHazard.id)
                        
                        // Hazards already stored under the same id are skipped rather than
                        // updated, so server-side changes to known hazards are not applied
                        // locally.
                        if (existingHazard == null) {
                            // New hazard - import it
                            val localHazard = eu.velvira.data.Hazard(
                                id = apiHazard.id,
                                type = apiHazard.hazardType,
                                latitude = apiHazard.latitude.toDouble(),
                                longitude = apiHazard.longitude.toDouble(),
                                description = apiHazard.description ?: apiHazard.title,
                                severity = apiHazard.severity,
                                timestamp = System.currentTimeMillis(),
                                reporterId = apiHazard.userId,
                                reporterName = apiHazard.userName,
                                verified = apiHazard.verifiedByAdmin,
                                active = apiHazard.status == "active",
                                syncedToServer = true
                            )
                            hazardDao.insertHazard(localHazard)
                            importedCount++
                        }
                    } catch (e: Exception) {
                        Logger.e("❌ Error importing hazard ${apiHazard.id}: ${e.message}", e)
                    }
                }
                
                _syncStatus.value = "Imported $importedCount new hazards"
                // lastSyncTime changes here only when the download succeeds.
                _lastSyncTime.value = System.currentTimeMillis()
                Logger.i("✅ Imported $importedCount new hazards")
                Result.success(importedCount)
            } else {
                _syncStatus.value = "Download failed"
                Logger.e("❌ Failed to download hazards")
                Result.failure(Exception("Failed to download hazards"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            _syncStatus.value = "Download failed: HTTP ${e.code()}"
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to download hazards: HTTP ${e.code()}"))
        } catch (e: Exception) {
            _syncStatus.value = "Download failed: ${e.message}"
            Logger.e("❌ Error downloading hazards: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isSyncing.value = false
        }
    }

    /**
     * Upload runs first so that newly accepted hazards are already stored under their server ids,
     * and the download then finds them with getHazardById instead of importing them again.
     */
    suspend fun fullSync(latitude: Double, longitude: Double, radiusKm: Int = 50): Result<Pair<Int, Int>> {
        return try {
            Logger.i("📍 Starting full hazard sync...")
            
            // Upload local hazards first
            val uploadResult = uploadLocalHazards()
            // getOrDefault turns a failed phase into 0 and does not stop the next phase. If both
            // phases fail, the result is still success(Pair(0, 0)), and the status text replaces
            // the failure message.
            val uploadedCount = uploadResult.getOrDefault(0)
            
            // Then download nearby community hazards
            val downloadResult = downloadNearbyHazards(latitude, longitude, radiusKm)
            val downloadedCount = downloadResult.getOrDefault(0)
            
            // This overwrites lastSyncTime even when the download failed.
            _lastSyncTime.value = System.currentTimeMillis()
            _syncStatus.value = "Sync complete: ↑$uploadedCount ↓$downloadedCount"
            Logger.i("✅ Full sync complete: uploaded $uploadedCount, downloaded $downloadedCount")
            
            Result.success(Pair(uploadedCount, downloadedCount))
        } catch (e: Exception) {
            Logger.e("❌ Full sync failed: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Counts cover active hazards only, so total always equals synced plus unsynced. On an error
     * the map is empty, so callers must supply a default for missing keys.
     */
    suspend fun getSyncStats(): Map<String, Int> {
        return try {
            val allHazards = hazardDao.getAllActiveHazards().first()
            val synced = allHazards.count { it.syncedToServer }
            val unsynced = allHazards.count { !it.syncedToServer }
            
            mapOf(
                "total" to allHazards.size,
                "synced" to synced,
                "unsynced" to unsynced
            )
        } catch (e: Exception) {
            Logger.e("❌ Error getting sync stats: ${e.message}", e)
            emptyMap()
        }
    }

    /**
     * Verify/confirm a hazard on backend
     */
    suspend fun verifyHazard(hazardId: String, status: String, comment: String? = null): Boolean {
        // Unlike the sync methods, this moves the network and database calls to the IO dispatcher
        // itself.
        return withContext(Dispatchers.IO) {
            try {
                Logger.i("🔍 Verifying hazard: $hazardId as $status")
                
                val request = eu.velvira.api.VerifyHazardRequest(
                    hazardId = hazardId,
                    status = status,
                    comment = comment
                )
                
                val response = apiClient.api.verifyHazard(request)
                
                if (response.success) {
                    Logger.i("✅ Hazard verified successfully")
                    
                    // If marked as resolved, delete from local DB
                    if (status == "resolved") {
                        val dao = database.hazardDao()
                        dao.deleteHazardById(hazardId)
                        Logger.i("🗑️ Resolved hazard removed from local database")
                    }
                    
                    true
                } else {
                    Logger.w("⚠️ Hazard verification failed: ${response.message}")
                    false
                }
            } catch (e: Exception) {
                Logger.e("❌ Error verifying hazard: ${e.message}", e)
                // Exceptions are logged and reported as false rather than rethrown, so callers
                // cannot tell a network error from a server refusal.
                false
            }
        }
    }

    /**
     * Delete a hazard from backend
     */
    suspend fun deleteHazard(hazardId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                Logger.i("🗑️ Deleting hazard: $hazardId")
                
                val response = apiClient.api.deleteHazard(hazardId)
                
                // The local row is deleted only after the backend confirms. If the server call
                // fails or throws, the hazard stays in the local database.
                if (response.success) {
                    Logger.i("✅ Hazard deleted successfully")
                    // Also delete from local DB
                    val dao = database.hazardDao()
                    dao.deleteHazardById(hazardId)
                    Logger.i("🗑️ Hazard removed from local database")
                    true
                } else {
                    Logger.w("⚠️ Hazard deletion failed: ${response.message}")
                    false
                }
            } catch (e: Exception) {
                Logger.e("❌ Error deleting hazard: ${e.message}", e)
                false
            }
        }
    }
}
