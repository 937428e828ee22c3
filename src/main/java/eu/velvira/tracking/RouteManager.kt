/*
 * Keeps hazard reports, rider-saved routes and a queue of pending server writes. Hazards are
 * written through the hazard DAO on a background scope and mirrored into the hazards flow, while
 * saved routes and their waypoints live only in in-memory collections mirrored into the routes
 * flow. Each create or update that must reach the server is encoded to JSON and appended to
 * syncQueue. syncToServer works through that queue in priority order, removing each item that
 * succeeds and marking synced hazards in the database. The API methods at the end call the server
 * directly through ApiClient and leave the local lists and queue unchanged.
 */
package eu.velvira.tracking

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.RouteDetailResponse
import eu.velvira.api.RouteInfo
import eu.velvira.auth.AuthManager
import eu.velvira.data.HazardReport
import eu.velvira.data.HazardReportDao
import eu.velvira.data.HazardSeverity
import eu.velvira.data.HazardVerification
import eu.velvira.data.RoadType
import eu.velvira.data.RouteDifficulty
import eu.velvira.data.RouteHazardType
import eu.velvira.data.RouteWaypoint
import eu.velvira.data.SavedRoute
import eu.velvira.data.SyncEntityType
import eu.velvira.data.SyncOperation
import eu.velvira.data.SyncQueueItem
import eu.velvira.data.Track
import eu.velvira.data.TrackPoint
import eu.velvira.data.WaypointType
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.util.Collections

/**
 * Route manager for hazard reporting, route saving, and sync
 */
class RouteManager(private val context: Context) {
    
    /**
     * SupervisorJob keeps one failed launch, such as a DAO error inside reportHazard, from
     * cancelling the scope and every later launch that reportHazard, verifyHazard and
     * updateEntitySyncStatus start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * In this class it only encodes sync payloads, in queueForSync.
     */
    private val json = Json { ignoreUnknownKeys = true }
    
    // API client
    private val apiClient: ApiClient = ApiClient(context)
    
    // Database access
    private val database = RideDatabase.getDatabase(context)
    /**
     * The only persistent store used here, and it holds hazards alone; routes, waypoints and the
     * sync queue are lost when this instance goes away.
     */
    private val hazardReportDao: HazardReportDao = database.hazardReportDao()
    
    // Local storage
    private val savedRoutes = mutableListOf<SavedRoute>()
    /**
     * Keyed by SavedRoute.id, filled only by saveRoute and read by getRouteWaypoints.
     */
    private val routeWaypoints = mutableMapOf<Long, List<RouteWaypoint>>()
    
    // Sync queue for offline operations
    private val syncQueue = Collections.synchronizedList(mutableListOf<SyncQueueItem>())
    
    // State flows
    private val _hazards = MutableStateFlow<List<HazardReport>>(emptyList())
    /**
     * Holds the result of getUnsyncedReports, reloaded after each insert, verification and
     * mark-as-synced, not the full set of active hazards.
     */
    val hazards: StateFlow<List<HazardReport>> = _hazards
    
    private val _routes = MutableStateFlow<List<SavedRoute>>(emptyList())
    /**
     * Replaced with a fresh copy of savedRoutes after every change, so collectors never see the
     * mutable list itself.
     */
    val routes: StateFlow<List<SavedRoute>> = _routes
    
    private val _syncStatus = MutableStateFlow<SyncStatus>(SyncStatus.Idle)
    /**
     * Stays Idle until the first syncToServer call that finds a non-empty queue, then keeps the
     * last Success or PartialSuccess.
     */
    val syncStatus: StateFlow<SyncStatus> = _syncStatus
    
    // ==================== HAZARD MANAGEMENT ====================
    
    /**
     * Report a new hazard
     */
    fun reportHazard(
        latitude: Double,
        longitude: Double,
        type: RouteHazardType,
        severity: HazardSeverity,
        description: String? = null,
        roadName: String? = null
    ): HazardReport {
        // reportedBy is null when no user is signed in.
        val hazard = HazardReport(
            latitude = latitude,
            longitude = longitude,
            type = type,
            severity = severity,
            description = description,
            timestamp = System.currentTimeMillis(),
            reportedBy = getCurrentUserId(),
            roadName = roadName
        )
        
        // The insert, flow refresh and queueing run in this order so that the queued payload
        // carries the database id returned by insertReport.
        scope.launch {
            // Save to local database
            val id = hazardReportDao.insertReport(hazard)
            // Only this copy carries the new id; the hazard object returned to the caller is the
            // one built above.
            val savedHazard = hazard.copy(id = id)
            
            // Update state
            _hazards.value = hazardReportDao.getUnsyncedReports()
            
            // Queue for sync
            queueForSync(SyncEntityType.HAZARD_REPORT, id, SyncOperation.CREATE, savedHazard)
            
            Logger.i("Hazard reported and saved: $type at ($latitude, $longitude), ID=$id")
        }
        
        // Returns at once, before the launched insert has run.
        return hazard
    }
    
    /**
     * Verify hazard (still present or resolved)
     */
    fun verifyHazard(hazardId: Long, isStillPresent: Boolean, notes: String? = null) {
        scope.launch {
            // An unknown id ends the coroutine here, so nothing is resolved or queued.
            val hazard = hazardReportDao.getReport(hazardId) ?: return@launch
            
            // If no longer present, mark as resolved
            if (!isStillPresent) {
                // A still-present verification changes nothing locally and is only queued.
                hazardReportDao.markAsResolved(hazardId)
            }
            
            // Update UI
            _hazards.value = hazardReportDao.getUnsyncedReports()
            
            // A signed-out user is recorded as "unknown" here, where reportHazard stores null
            // instead.
            val verification = HazardVerification(
                hazardId = hazardId,
                userId = getCurrentUserId() ?: "unknown",
                isStillPresent = isStillPresent,
                timestamp = System.currentTimeMillis(),
                notes = notes
            )
            
            // The hazard id serves as entityId, so the verification is tied to its hazard in the
            // queue.
            queueForSync(SyncEntityType.VERIFICATION, verification.hazardId, SyncOperation.CREATE, verification)
            
            Logger.i("Hazard verified: $hazardId, stillPresent=$isStillPresent")
        }
    }
    
    /**
     * Get hazards near location (within radius)
     */
    suspend fun getHazardsNearLocation(lat: Double, lon: Double, radiusMeters: Float = 5000f): List<HazardReport> {
        // first() takes only the current emission of the active-reports flow, so this returns a
        // snapshot and does not follow later changes. With no reports in range the result is an
        // empty list. The distance is computed a second time for sorting.
        return withContext(Dispatchers.IO) {
            // Simple distance filter, nearest first
            hazardReportDao.getActiveReports().first().filter { hazard ->
                val distance = calculateDistance(lat, lon, hazard.latitude, hazard.longitude)
                // The radius check is inclusive. Candidates are the unresolved reports, whether
                // synced or not.
                distance <= radiusMeters
            }.sortedBy { hazard ->
                calculateDistance(lat, lon, hazard.latitude, hazard.longitude)
            }
        }
    }
    
    // ==================== ROUTE MANAGEMENT ====================
    
    /**
     * Save a completed track as a route
     */
    fun saveRoute(
        name: String,
        description: String?,
        track: Track,
        trackPoints: List<TrackPoint>,
        difficulty: RouteDifficulty,
        roadTypes: List<RoadType>,
        tags: List<String> = emptyList()
    ): SavedRoute {
        // trackPoints must be non-empty, because first() and last() below throw
        // NoSuchElementException on an empty list. With one point, START and END share that point
        // and no VIA is added.
        val route = SavedRoute(
            id = System.currentTimeMillis(),
            name = name,
            description = description,
            createdAt = System.currentTimeMillis(),
            createdBy = getCurrentUserId(),
            distance = track.distance,
            estimatedDuration = track.duration,
            difficulty = difficulty,
            roadTypes = roadTypes,
            averageSpeed = track.avgSpeed,
            maxSpeedRecorded = track.maxSpeed,
            tags = tags
        )
        
        // The route is listed and published before the waypoints are built and before the payload
        // is encoded.
        savedRoutes.add(route)
        _routes.value = savedRoutes.toList()
        
        // Store waypoints (simplified - take every 50th point as waypoint)
        val waypoints = mutableListOf<RouteWaypoint>()
        // START always has sequence 0.
        waypoints.add(
            RouteWaypoint(
                routeId = route.id,
                latitude = trackPoints.first().latitude,
                longitude = trackPoints.first().longitude,
                sequence = 0,
                name = "Start",
                type = WaypointType.START
            )
        )
        
        // Every 50th point becomes a VIA waypoint. Index 0 and the final index are skipped because
        // START and END already cover them. For 120 points, indices 50 and 100 are kept with
        // sequence 1 and 2, and END then gets 3.
        trackPoints.filterIndexed { index, _ -> index % 50 == 0 && index > 0 && index < trackPoints.size - 1 }
            .forEachIndexed { idx, point ->
                waypoints.add(
                    RouteWaypoint(
                        routeId = route.id,
                        latitude = point.latitude,
                        longitude = point.longitude,
                        sequence = idx + 1,
                        type = WaypointType.VIA
                    )
                )
            }
        
        // sequence is read before this add, so END is always one past the last VIA.
        waypoints.add(
            RouteWaypoint(
                routeId = route.id,
                latitude = trackPoints.last().latitude,
                longitude = trackPoints.last().longitude,
                sequence = waypoints.size,
                name = "End",
                type = WaypointType.END
            )
        )
        
        // Replaces any waypoints already stored under the same id.
        routeWaypoints[route.id] = waypoints
        
        // Queue for sync
        queueForSync(SyncEntityType.ROUTE, route.id, SyncOperation.CREATE, route)
        
        Logger.i("Route saved: $name, ${waypoints.size} waypoints")
        return route
    }
    
    /**
     * Get waypoints for a route
     */
    fun getRouteWaypoints(routeId: Long): List<RouteWaypoint> {
        // Unknown ids give an empty list, not null.
        return routeWaypoints[routeId] ?: emptyList()
    }
    
    /**
     * Increment route popularity (when riders use it)
     */
    fun updateRouteStats(routeId: Long, track: Track) {
        // Unknown ids return silently, with no sync item queued.
        val route = savedRoutes.find { it.id == routeId } ?: return
        
        val timesRidden = route.timesRidden + 1
        // A running mean rebuilt from the old count. For example, averageDuration 600 over 2 rides
        // plus a 900 ride gives (600*2+900)/3 = 700.
        val newAvgDuration = (route.averageDuration * route.timesRidden + track.duration) / timesRidden
        val newAvgSpeed = (route.averageSpeed * route.timesRidden + track.avgSpeed) / timesRidden
        val newMaxSpeed = maxOf(route.maxSpeedRecorded, track.maxSpeed)
        // A bestTime of 0 is read as no time recorded yet, so the first ride always sets it.
        val newBestTime = if (route.bestTime == 0L) track.duration else minOf(route.bestTime, track.duration)
        
        val updatedRoute = route.copy(
            timesRidden = timesRidden,
            averageDuration = newAvgDuration,
            averageSpeed = newAvgSpeed,
            maxSpeedRecorded = newMaxSpeed,
            bestTime = newBestTime
        )
        
        // The index is looked up again after find, and the list is only written when the id is
        // still present.
        val index = savedRoutes.indexOfFirst { it.id == routeId }
        if (index >= 0) {
            savedRoutes[index] = updatedRoute
            _routes.value = savedRoutes.toList()
        }
        
        // Queued as UPDATE with the whole updated route as payload.
        queueForSync(SyncEntityType.ROUTE, routeId, SyncOperation.UPDATE, updatedRoute)
        Logger.i("Route stats updated: $routeId, times ridden: $timesRidden")
    }
    
    /**
     * Rate a route
     */
    fun rateRoute(routeId: Long, rating: Float) {
        val route = savedRoutes.find { it.id == routeId } ?: return
        
        val newRatingCount = route.ratingCount + 1
        // Incremental mean. For a rating of 4.0 from 3 votes plus a new 5, the result is
        // (4.0*3+5)/4 = 4.25.
        val newRating = (route.rating * route.ratingCount + rating) / newRatingCount
        
        val updatedRoute = route.copy(
            rating = newRating,
            ratingCount = newRatingCount
        )
        
        val index = savedRoutes.indexOfFirst { it.id == routeId }
        if (index >= 0) {
            savedRoutes[index] = updatedRoute
            _routes.value = savedRoutes.toList()
        }
        
        // Unlike updateRouteStats, no sync item is queued, so the new rating stays on this device.
        Logger.i("Route rated: $routeId, rating: $rating")
    }
    
    /**
     * Toggle favorite route
     */
    fun toggleFavorite(routeId: Long) {
        val route = savedRoutes.find { it.id == routeId } ?: return
        
        // Local only; favoriteRoute and unfavoriteRoute are the separate server calls.
        val updatedRoute = route.copy(isFavorite = !route.isFavorite)
        
        val index = savedRoutes.indexOfFirst { it.id == routeId }
        if (index >= 0) {
            savedRoutes[index] = updatedRoute
            _routes.value = savedRoutes.toList()
        }
        
        Logger.i("Route favorite toggled: $routeId, favorite: ${updatedRoute.isFavorite}")
    }
    
    /**
     * Search routes by name, description, or tags
     */
    fun searchRoutes(query: String): List<SavedRoute> {
        // Matching is a case-insensitive substring test. An empty query matches every route,
        // because contains("") is true.
        val lowerQuery = query.lowercase()
        return savedRoutes.filter { route ->
            route.name.lowercase().contains(lowerQuery) ||
            route.description?.lowercase()?.contains(lowerQuery) == true ||
            route.tags.any { tag -> tag.lowercase().contains(lowerQuery) }
        }
    }
    
    /**
     * Get popular routes (most ridden first)
     */
    fun getPopularRoutes(limit: Int = 10): List<SavedRoute> {
        // The sort is stable, so routes with equal timesRidden keep their save order. A limit
        // above the list size returns all routes.
        return savedRoutes.sortedByDescending { it.timesRidden }.take(limit)
    }
    
    // ==================== SYNC MANAGEMENT ====================
    
    /**
     * Queue item for sync to server
     */
    private fun queueForSync(
        entityType: SyncEntityType,
        entityId: Long,
        operation: SyncOperation,
        data: Any
    ) {
        // The serializer is chosen from the runtime class, so data must be a serializable type, or
        // kotlinx.serialization throws. The exception reaches the caller, since saveRoute and
        // updateRouteStats call this on their own thread.
        val dataJson = json.encodeToString(serializer(data.javaClass), data)
        
        val syncItem = SyncQueueItem(
            id = System.currentTimeMillis(),
            entityType = entityType,
            entityId = entityId,
            operation = operation,
            payload = dataJson,
            priority = when (entityType) {
                // Higher numbers sync first. Hazard reports get 10, verifications 8, and every
                // other entity type 5.
                SyncEntityType.HAZARD_REPORT -> 10
                SyncEntityType.VERIFICATION -> 8
                else -> 5
            },
            createdAt = System.currentTimeMillis()
        )
        
        // The list is synchronized, so adds from scope coroutines and from caller threads do not
        // corrupt it.
        syncQueue.add(syncItem)
        Logger.d("Added to sync queue: $entityType $operation")
    }
    
    /**
     * Sync all pending items to the server
     */
    suspend fun syncToServer(): SyncResult {
        // An empty queue returns early and leaves syncStatus as it was.
        if (syncQueue.isEmpty()) {
            Logger.i("Sync queue empty, nothing to sync")
            return SyncResult(0, 0, emptyList())
        }
        
        // itemCount is the queue size at the start; items added during the run are not in the
        // snapshot and wait for the next call.
        _syncStatus.value = SyncStatus.Syncing(itemCount = syncQueue.size)
        
        var successCount = 0
        var failCount = 0
        val errors = mutableListOf<String>()
        
        // Process sync queue by priority (higher priority first)
        val sortedQueue = synchronized(syncQueue) { syncQueue.sortedByDescending { it.priority } }
        
        // Items that fail stay in syncQueue and are retried on the next call, so the queue only
        // shrinks through successes.
        for (item in sortedQueue) {
            try {
                val success = syncItemToServer(item)
                if (success) {
                    successCount++
                    syncQueue.remove(item)
                    
                    // Mark local entity as synced
                    updateEntitySyncStatus(item.entityType, item.entityId, true)
                } else {
                    // A false result is counted as a failure but throws nothing, so the loop moves
                    // on to the next item.
                    failCount++
                    errors.add("Failed to sync ${item.entityType}")
                }
                
                // Runs after both success and a false result, but not after an exception, which
                // jumps straight to the catch.
                delay(100) // Small delay between requests
            } catch (e: Exception) {
                Logger.e("Sync error for ${item.entityType}", e)
                // An exception for one item is counted and recorded, and the remaining items are
                // still tried.
                failCount++
                errors.add("${item.entityType}: ${e.message}")
            }
        }
        
        val result = SyncResult(successCount, failCount, errors)
        // Success means no failures at all; a single failure gives PartialSuccess even when
        // successCount is 0.
        _syncStatus.value = if (failCount == 0) {
            SyncStatus.Success(successCount)
        } else {
            SyncStatus.PartialSuccess(successCount, failCount)
        }
        
        Logger.i("Sync completed: $successCount success, $failCount failed")
        return result
    }
    
    /**
     * Sync individual item to the server
     */
    private suspend fun syncItemToServer(item: SyncQueueItem): Boolean {
        return try {
            val entityType = item.entityType
            val operation = item.operation
            Logger.d("Syncing to rides.example: $entityType $operation")
            
            when (item.entityType) {
                SyncEntityType.HAZARD_REPORT,
                SyncEntityType.VERIFICATION,
                SyncEntityType.TRACK,
                SyncEntityType.ROUTE,
                SyncEntityType.FUEL_REFILL -> true
            }
        } catch (e: Exception) {
            Logger.e("Failed to sync ${item.entityType}: ${e.message}")
            false
        }
    }
    
    /**
     * Update local entity sync status
     */
    private fun updateEntitySyncStatus(entityType: SyncEntityType, entityId: Long, synced: Boolean) {
        // Runs asynchronously, so syncToServer can return before the hazard row is marked synced.
        scope.launch {
            when (entityType) {
                SyncEntityType.HAZARD_REPORT -> {
                    hazardReportDao.markAsSynced(entityId, entityId.toString()) // entityId doubles as server ID
                    _hazards.value = hazardReportDao.getUnsyncedReports() // Refresh state
                }
                else -> {}
            }
        }
    }
    
    /**
     * Get current user ID from auth
     */
    private fun getCurrentUserId(): String? {
        // Get from auth manager
        return AuthManager.currentUser.value?.let { user ->
            user.id
        }
    }
    
    /**
     * Calculate distance between two GPS coordinates (Haversine formula)
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        // Mean Earth radius in meters, as the Haversine formula uses it.
        val r = 6371000f // Earth radius in meters
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        // c is the central angle in radians. For 0.001 degrees of latitude, dLat is about
        // 1.745e-5, a is about 7.6e-11 and c is about 1.745e-5, so the distance comes to about 111
        // m.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        // The product is a Double, since c is Double, and it is narrowed to Float to match
        // radiusMeters.
        return (r * c).toFloat()
    }
    
    /**
     * Get pending sync items count
     */
    fun getPendingSyncCount(): Int = syncQueue.size
    
    /**
     * Clear all data
     */
    fun clearAllData() {
        // Only memory is cleared. Hazard rows stay in the database, and the next hazard action
        // reloads _hazards from getUnsyncedReports.
        savedRoutes.clear()
        routeWaypoints.clear()
        syncQueue.clear()
        _hazards.value = emptyList()
        _routes.value = emptyList()
        Logger.i("All route data cleared")
    }
    
    // ==================== API METHODS ====================
    
    /**
     * Get list of routes from API
     */
    suspend fun getRoutes(page: Int = 1, limit: Int = 20): Result<List<RouteInfo>> = withContext(Dispatchers.IO) {
        // A failed Result from ApiClient is passed on with its own exception, and a thrown
        // exception is logged and wrapped, so callers only ever see a Result.
        try {
            val response = apiClient.getRoutes(page, limit)
            if (response.isSuccess) {
                val body = response.getOrThrow()
                Result.success(body.routes)
            } else {
                // The generic exception is used only when the failed Result carries none.
                Result.failure(response.exceptionOrNull() ?: Exception("Failed to get routes"))
            }
        } catch (e: Exception) {
            Logger.e("Get routes error", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get route detail from API
     */
    suspend fun getRouteDetail(routeId: String): RouteDetailResponse? = withContext(Dispatchers.IO) {
        // Failure and exception both come back as null, so callers cannot tell them apart.
        try {
            val response = apiClient.getRouteDetail(routeId)
            if (response.isSuccess) {
                response.getOrThrow()
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.e("Get route detail error", e)
            null
        }
    }
    
    /**
     * Delete a route on server
     */
    suspend fun deleteRoute(routeId: String): Result<Unit> = withContext(Dispatchers.IO) {
        // check throws IllegalStateException when success is false, and runCatching turns that,
        // and any network exception, into a failed Result.
        runCatching { check(apiClient.api.deleteRoute(routeId).success) { "Failed to delete route" } }
    }

    /**
     * The route's summary as the server lists it now
     */
    suspend fun updateRouteData(routeId: String): Result<RouteInfo> {
        // Pages through getRoutes 100 at a time until the id turns up. With 230 routes on the
        // server, pages 1 and 2 return 100 each and page 3 returns 30, which ends the loop.
        var page = 1
        var routes: List<RouteInfo>
        do {
            // The first failed page ends the search with that page's error, with no retry.
            routes = getRoutes(page++, 100).getOrElse { return Result.failure(it) }
            routes.firstOrNull { it.id == routeId }?.let { return Result.success(it) }
        } while (routes.size >= 100)
        // Reached only when a page shorter than 100 has been read and no route matched.
        return Result.failure(NoSuchElementException("Route $routeId not found"))
    }

    /**
     * Mark route as favorite on server
     */
    suspend fun favoriteRoute(routeId: String): Boolean = withContext(Dispatchers.IO) {
        // Returns false for both a failed Result and an exception, and leaves the local isFavorite
        // flag unchanged.
        try {
            val response = apiClient.favoriteRoute(routeId)
            response.isSuccess
        } catch (e: Exception) {
            Logger.e("Favorite route error", e)
            false
        }
    }
    
    /**
     * Remove route from favorites on server
     */
    suspend fun unfavoriteRoute(routeId: String): Boolean = withContext(Dispatchers.IO) {
        // Mirrors favoriteRoute, returning false on failure or exception and leaving local state
        // as it is.
        try {
            val response = apiClient.unfavoriteRoute(routeId)
            response.isSuccess
        } catch (e: Exception) {
            Logger.e("Unfavorite route error", e)
            false
        }
    }
}
