/*
 * Moves ride data between the local ride database and the remote track API. An upload reads one
 * session and its track points through the DAOs, converts them into an UploadTrackRequest, and
 * posts it, while two StateFlows report progress to observers. The list, detail and delete methods
 * each wrap one API call and turn a success=false reply, an HttpException or any other exception
 * into Result.failure. getInstance shares one instance built on the application context.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.TrackDetail
import eu.velvira.api.TrackInfo
import eu.velvira.api.TrackPointApi
import eu.velvira.api.TracksListResponse
import eu.velvira.api.UploadTrackRequest
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * Synchronization manager for ride tracks between app and website.
 * Handles uploading ride sessions and downloading user's track library.
 */
class TracksSyncManager(private val context: Context) {

    /**
     * Each TracksSyncManager creates its own ApiClient and DAO handles, so callers that want
     * shared state should go through getInstance.
     */
    private val apiClient = ApiClient(context)
    private val database = RideDatabase.getDatabase(context)
    private val rideDao = database.rideSessionDao()
    private val trackPointDao = database.trackPointDao()

    /**
     * Set to true at the start of uploadRideSession and reset in its finally block, so it returns
     * to false on every exit path, including the early not-found returns.
     */
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    /**
     * Starts as null and is never cleared, so it holds the message from the most recent upload
     * attempt until the next one overwrites it.
     */
    private val _uploadStatus = MutableStateFlow<String?>(null)
    val uploadStatus: StateFlow<String?> = _uploadStatus.asStateFlow()

    /**
     * Upload a ride session to the backend.
     */
    suspend fun uploadRideSession(sessionId: String, motorcycleId: String? = null): Result<String> {
        return try {
            _isUploading.value = true
            _uploadStatus.value = "Uploading ride..."

            Logger.d("📍 TracksSyncManager: Uploading ride session: $sessionId")

            // A missing session fails before any network call is made.
            val session = rideDao.getSession(sessionId)
            if (session == null) {
                Logger.e("❌ Ride session not found: $sessionId")
                return Result.failure(Exception("Ride session not found"))
            }

            val trackPoints = trackPointDao.getTrackPoints(sessionId)
            // A session with zero points is rejected rather than uploaded as an empty track.
            if (trackPoints.isEmpty()) {
                Logger.e("❌ No track points found for session: $sessionId")
                return Result.failure(Exception("No track points found"))
            }

            // In the request built below, point speed becomes a Double or stays null, and all
            // times become local-zone strings. For distanceMeters 12345, the description reads
            // "12.35 km" and distanceKm is 12.345. durationMs 125000 becomes 2 minutes because
            // Long division truncates. A null endTime is replaced by the current time, and an
            // explicit motorcycleId argument overrides the session's own.
            Logger.i("Uploading ride with ${trackPoints.size} points")

            // Convert track points to API format
            val trackPointsForApi = trackPoints.map { point ->
                TrackPointApi(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    speed = point.speed?.toDouble(),
                    altitude = point.altitude,
                    timestamp = formatTimestamp(point.timestamp)
                )
            }

            // Prepare upload request
            val request = UploadTrackRequest(
                name = session.name ?: "Ride ${formatDate(session.startTime)}",
                description = "Distance: ${"%.2f".format(session.distanceMeters / 1000.0)} km",
                startTime = formatTimestamp(session.startTime),
                endTime = formatTimestamp(session.endTime ?: System.currentTimeMillis()),
                distanceKm = session.distanceMeters / 1000.0,
                durationMinutes = (session.durationMs / 60000).toInt(),
                avgSpeedKmh = session.averageSpeed,
                maxSpeedKmh = session.maxSpeed,
                elevationGainM = session.elevationGainM.toDouble(),
                motorcycleId = motorcycleId ?: session.motorcycleId,
                points = trackPointsForApi
            )

            // Upload to backend
            val response = apiClient.api.uploadTrack(request)

            // Both the flag and a non-empty trackId are required. A reply with success=true but an
            // empty id is treated as a failure.
            if (response.success && response.trackId.isNotEmpty()) {
                _uploadStatus.value = "Upload complete"
                Logger.i("✅ Ride uploaded successfully: ${response.trackId}")
                Result.success(response.trackId)
            } else {
                _uploadStatus.value = "Upload failed: ${response.message}"
                Logger.e("❌ Failed to upload ride: ${response.message}")
                // When the server sends no message, the failure falls back to the text "Upload
                // failed".
                Result.failure(Exception(response.message ?: "Upload failed"))
            }
        } catch (e: retrofit2.HttpException) {
            // The server's error body goes into the returned failure, while the status flow shows
            // only the HTTP code.
            val errorBody = e.response()?.errorBody()?.string()
            _uploadStatus.value = "Upload failed: HTTP ${e.code()}"
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Upload failed: $errorBody"))
        } catch (e: Exception) {
            // Any other exception, including database errors and network I/O failures, is returned
            // unchanged inside the failure.
            _uploadStatus.value = "Upload failed: ${e.message}"
            Logger.e("❌ Error uploading ride: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isUploading.value = false
        }
    }

    /**
     * Get user's ride tracks list from the backend.
     */
    suspend fun getTracksList(
        page: Int = 1,
        limit: Int = 20
    ): Result<List<TrackInfo>> {
        // Delegates to loadTracks and keeps only the track list, dropping pagination metadata. A
        // failure passes through unchanged.
        return loadTracks(page, limit).map { it.tracks }
    }

    /**
     * Get user's ride tracks list from backend with pagination metadata.
     */
    suspend fun loadTracks(
        page: Int = 1,
        limit: Int = 20
    ): Result<TracksListResponse> {
        return try {
            Logger.d("📍 Loading tracks from website (page: $page)...")

            val response = apiClient.api.getTracksList(page, limit)

            // With success=false, a generic failure is returned and any server message is ignored.
            if (response.success) {
                Logger.i("✅ Loaded ${response.tracks.size} tracks")
                Result.success(response)
            } else {
                Logger.e("❌ Failed to load tracks")
                Result.failure(Exception("Failed to load tracks"))
            }
        } catch (e: retrofit2.HttpException) {
            // Here the error body is only logged. The caller receives a generic message.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load tracks"))
        } catch (e: Exception) {
            Logger.e("❌ Error loading tracks: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Get detailed track information including points.
     */
    suspend fun getTrackDetail(trackId: String): Result<TrackDetail> {
        return try {
            Logger.d("📍 Loading track detail: $trackId")

            val response = apiClient.api.getTrackDetail(trackId)

            if (response.success) {
                Logger.i("✅ Loaded track detail")
                // Only the track object is returned, not the response wrapper.
                Result.success(response.track)
            } else {
                Logger.e("❌ Failed to load track detail")
                Result.failure(Exception("Failed to load track detail"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load track detail"))
        } catch (e: Exception) {
            Logger.e("❌ Error loading track detail: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Delete a track from the website.
     */
    suspend fun deleteTrack(trackId: String): Result<Unit> {
        return try {
            Logger.d("📍 Deleting track: $trackId")

            val response = apiClient.api.deleteTrack(trackId)

            if (response.success) {
                Logger.i("✅ Track deleted")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to delete track: ${response.message}")
                // Unlike load failures, a delete failure carries the server's message when one is
                // present.
                Result.failure(Exception(response.message ?: "Failed to delete track"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to delete track"))
        } catch (e: Exception) {
            Logger.e("❌ Error deleting track: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Get all locally stored ride sessions that have finished.
     * These can be synced to the website.
     */
    suspend fun getUnuploadedRides(): List<RideSession> {
        return try {
            // first() takes the current snapshot emitted by the DAO's Flow and stops collecting,
            // so the result does not update later. The filter then returns every session whose
            // endTime is set, and nothing here checks whether a session was already uploaded.
            val allSessions = rideDao.getAllSessions().first()
            // Return all completed sessions
            allSessions.filter { it.endTime != null }
        } catch (e: Exception) {
            // Errors yield an empty list, so a caller cannot tell a failure apart from having no
            // finished rides.
            Logger.e("❌ Error getting unuploaded rides: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Format timestamp (milliseconds since epoch) to a local "yyyy-MM-dd HH:mm:ss" string
     */
    private fun formatTimestamp(timestamp: Long): String {
        return try {
            val instant = Instant.ofEpochMilli(timestamp)
            // The pattern has no zone offset. The same instant therefore produces different
            // strings on devices set to different time zones.
            val formatter = DateTimeFormatter
                .ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault())
            formatter.format(instant)
        } catch (e: Exception) {
            // On failure, an empty string is placed in the request instead of a time.
            Logger.e("Error formatting timestamp: ${e.message}", e)
            ""
        }
    }

    /**
     * Format timestamp to readable date
     */
    private fun formatDate(timestamp: Long): String {
        return try {
            val instant = Instant.ofEpochMilli(timestamp)
            // "MMM" uses the default locale's month abbreviation. Any error here returns an empty
            // string without logging.
            val formatter = DateTimeFormatter
                .ofPattern("MMM dd, yyyy")
                .withZone(ZoneId.systemDefault())
            formatter.format(instant)
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        @Volatile
        private var instance: TracksSyncManager? = null

        fun getInstance(context: Context): TracksSyncManager {
            // Double-checked locking. The fast path skips the lock once instance is set, and the
            // second check inside synchronized stops two threads from each creating a manager.
            return instance ?: synchronized(this) {
                // Holding the application context keeps the singleton from retaining an Activity.
                // The context argument of every later call is ignored.
                instance ?: TracksSyncManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
