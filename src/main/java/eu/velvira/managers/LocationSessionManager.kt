package eu.velvira.managers

import android.content.Context

import eu.velvira.api.ApiClient
import eu.velvira.api.BatchLocationUpdate
import eu.velvira.api.EndSessionRequest
import eu.velvira.api.LocationData
import eu.velvira.api.SessionSummary
import eu.velvira.api.StartSessionRequest
import eu.velvira.data.RideSession
import eu.velvira.liverider.LiveRiderPrefs
import eu.velvira.util.Logger

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manager for location sessions
 * Buffers locations locally and sends batch updates every 150 points
 */
object LocationSessionManager {
    
    /**
     * A batch is sent once the buffer reaches this many points; until then locations exist only in
     * memory.
     */
    private const val BATCH_SIZE = 150
    private val locationBuffer = mutableListOf<LocationData>()
    private val _currentSession = MutableStateFlow<ActiveSession?>(null)
    val currentSession: StateFlow<ActiveSession?> = _currentSession.asStateFlow()
    
    /**
     * Check if there's an active session
     */
    fun hasActiveSession(): Boolean = _currentSession.value != null
    
    /**
     * Get current session (nullable)
     */
    fun getCurrentSession(): ActiveSession? = _currentSession.value
    
    /**
     * Get buffered location count
     */
    fun getBufferedLocationCount(): Int = locationBuffer.size
    
    /**
     * Start a new location session with startLocation
     */
    suspend fun startSession(
        context: Context,
        sessionType: String = "ride",
        motorcycleId: String? = null,
        startLocation: LocationData? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        // Every exception, including network errors, is returned as Result.failure, so callers
        // never see a throw.
        try {
            val sessionId = UUID.randomUUID().toString()
            
            // Check LiveRider settings
            val liveRiderSettings = LiveRiderPrefs.load(context)
            Logger.i("🚀 Starting location session: type=$sessionType, motorcycle=$motorcycleId, LiveRider=${liveRiderSettings.enabled}")
            
            val apiClient = ApiClient(context)
            
            val request = StartSessionRequest(
                sessionId = sessionId,
                sessionType = sessionType,
                motorcycleId = motorcycleId,
                startLocation = startLocation,
                null
            )
            
            val response = apiClient.api.startLocationSession(request)
            
            if (response.success) {
                // Extract LiveRider tag and visibility from response
                val assignedTag = response.liverider?.tag
                val visibilityMode = response.liverider?.mode
                // Visible unless LiveRider data is missing or explicitly disabled
                val isVisible = response.liverider != null && response.liverider?.enabled != false
                
                Logger.i("✅ Session started: ${response.sessionId}, LiveRider tag: $assignedTag, mode: $visibilityMode, visible: $isVisible")
                
                // Any session that is already active is replaced without being ended.
                _currentSession.value = ActiveSession(
                    sessionId = response.sessionId ?: sessionId,
                    sessionType = sessionType,
                    motorcycleId = motorcycleId,
                    startTime = System.currentTimeMillis(),
                    locationCount = 0,
                    liveRiderTag = assignedTag,
                    liveRiderVisible = isVisible
                )
                // Dropping leftover points stops locations from an earlier session being uploaded
                // under the new id.
                locationBuffer.clear()
                
                Result.success(response.sessionId ?: sessionId)
            } else {
                Logger.e("Failed to start session: ${response.message}")
                // The server message is used when present, with a generic text as fallback.
                Result.failure(Exception(response.message ?: "Failed to start session"))
            }
            
        } catch (e: Exception) {
            Logger.e("Error starting location session", e)
            Result.failure(e)
        }
    }
    
    /**
     * Add location to buffer
     * Automatically uploads batch when buffer is full
     */
    suspend fun addLocation(
        context: Context,
        location: LocationData
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val currentSessionData = _currentSession.value
            
            // Locations that arrive without a session are rejected, not buffered for a later one.
            if (currentSessionData == null) {
                Logger.w("No active session - location not recorded")
                return@withContext Result.failure(Exception("No active session"))
            }
            
            // Add to buffer
            locationBuffer.add(location)
            
            // Update count and time of the last location
            _currentSession.value = currentSessionData.copy(
                locationCount = currentSessionData.locationCount + 1,
                lastLocationTime = System.currentTimeMillis()
            )
            
            Logger.d("📍 Location added to buffer: ${locationBuffer.size}/$BATCH_SIZE")
            
            // Send batch if buffer is full
            if (locationBuffer.size >= BATCH_SIZE) {
                Logger.i("📤 Buffer full, sending batch update...")
                // Reusing the session id read before the buffer grew. uploadBatch only removes the
                // sent points after a successful response, so a failed batch stays and the buffer
                // can grow past BATCH_SIZE. Each later call retries the whole buffer, e.g. a
                // failure at 150 points means the next call sends 151.
                uploadBatch(context, currentSessionData.sessionId)
            }
            
            Result.success(true)
            
        } catch (e: Exception) {
            Logger.e("Error adding location", e)
            Result.failure(e)
        }
    }
    
    /**
     * Upload buffered locations
     */
    private suspend fun uploadBatch(context: Context, sessionId: String) {
        try {
            // Guards direct calls from forceUpload and endSession, where an empty batch would be a
            // pointless request.
            if (locationBuffer.isEmpty()) {
                Logger.d("Buffer empty, nothing to upload")
                return
            }
            
            val apiClient = ApiClient(context)
            
            val batchUpdate = BatchLocationUpdate(
                sessionId = sessionId,
                locations = locationBuffer.toList()
            )
            
            Logger.i("📤 Uploading ${locationBuffer.size} location points...")
            
            val response = apiClient.api.batchLocationUpdate(batchUpdate)
            
            if (response.success) {
                Logger.i("✅ Batch uploaded successfully")
                // Removing only the points sent, and only after a success response, keeps failed
                // points and those added while the request was in flight for the next upload.
                locationBuffer.removeAll(batchUpdate.locations)
            } else {
                Logger.e("Failed to upload batch: ${response.message}")
                // Keep buffer for next attempt
            }
            
        } catch (e: Exception) {
            Logger.e("Error uploading location batch", e)
            // Don't clear buffer on error - will retry later
        }
    }
    
    /**
     * End current session with complete RideSession data
     */
    suspend fun endSession(
        context: Context,
        endLocation: LocationData? = null,
        rideSession: RideSession? = null
    ): Result<SessionSummary> = withContext(Dispatchers.IO) {
        try {
            val currentSessionData = _currentSession.value
            
            if (currentSessionData == null) {
                Logger.w("No active session to end")
                return@withContext Result.failure(Exception("No active session"))
            }
            
            Logger.i("🏁 Ending location session: ${currentSessionData.sessionId}")
            
            // Upload any remaining buffered locations
            if (locationBuffer.isNotEmpty()) {
                Logger.i("📤 Uploading final batch: ${locationBuffer.size} points")
                // uploadBatch reports no result, so the end request below is sent whether or not
                // this final batch was accepted.
                uploadBatch(context, currentSessionData.sessionId)
            }
            
            val apiClient = ApiClient(context)
            
            val request = EndSessionRequest(
                sessionId = currentSessionData.sessionId,
                endLocation = endLocation,
                distanceKm = rideSession?.distanceKm,
                durationMs = rideSession?.durationMs,
                averageSpeed = rideSession?.averageSpeed,
                maxSpeed = rideSession?.maxSpeed,
                startElevationM = rideSession?.startElevationM,
                endElevationM = rideSession?.endElevationM,
                minElevationM = rideSession?.minElevationM,
                maxElevationM = rideSession?.maxElevationM,
                elevationGainM = rideSession?.elevationGainM
            )
            
            val response = apiClient.api.endLocationSession(request)
            
            if (response.success && response.summary != null) {
                Logger.i("✅ Session ended successfully")
                Logger.i("   Distance: ${response.summary.totalDistance} km")
                Logger.i("   Duration: ${response.summary.durationMinutes} min")
                Logger.i("   Avg Speed: ${response.summary.avgSpeed} km/h")
                Logger.i("   Max Speed: ${response.summary.maxSpeed} km/h")
                Logger.i("   Points: ${response.summary.pointsCount}")
                
                // Clear session
                _currentSession.value = null
                // Points still buffered at this point (the final batch was not accepted) are
                // discarded along with the session, and the result reports them as a failure.
                val unsent = locationBuffer.size
                locationBuffer.clear()
                
                if (unsent == 0) Result.success(response.summary)
                else Result.failure(Exception("Session ended, but $unsent locations were not uploaded"))
            } else {
                Logger.e("Failed to end session: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to end session"))
            }
            
        } catch (e: Exception) {
            Logger.e("Error ending location session", e)
            Result.failure(e)
        }
    }
    
    /**
     * Force upload current buffer without waiting for full batch
     */
    suspend fun forceUpload(context: Context): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val currentSessionData = _currentSession.value
            
            if (currentSessionData == null) {
                return@withContext Result.failure(Exception("No active session"))
            }
            
            // An empty buffer counts as success without any network call.
            if (locationBuffer.isEmpty()) {
                return@withContext Result.success(true)
            }
            
            Logger.i("📤 Force uploading ${locationBuffer.size} locations...")
            uploadBatch(context, currentSessionData.sessionId)
            
            Result.success(true)
            
        } catch (e: Exception) {
            Logger.e("Error forcing upload", e)
            Result.failure(e)
        }
    }
}
