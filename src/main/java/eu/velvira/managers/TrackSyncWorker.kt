/*
 * Uploads one locally stored ride to the backend and records the outcome on its session row.
 * doWork reads the ride id from the input data and loads the session and its points from
 * RideDatabase. It then raises the attempt counter, thins the points with sampleTrackPoints and
 * tries to look up the current motorcycle. buildUploadRequest shapes the payload, and the
 * ApiResult is mapped to a WorkManager success, retry or failure. The session row is the shared
 * state: syncAttempts is saved before the upload, while isSynced and backendTrackId are saved only
 * after a response that carries a track id.
 */
package eu.velvira.managers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import eu.velvira.api.ApiClient
import eu.velvira.api.TrackPointApi
import eu.velvira.api.UploadTrackRequest
import eu.velvira.data.RideSession
import eu.velvira.data.TrackPoint
import eu.velvira.database.RideDatabase
import eu.velvira.util.ApiResult
import eu.velvira.util.Logger
import eu.velvira.util.safeApiCall
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background worker for syncing ride tracks to backend
 */
class TrackSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // A missing id ends the work as a failure at once, with no retry.
        val rideId = inputData.getString("ride_session_id") ?: return@withContext Result.failure()
        
        Logger.i("TrackSyncWorker: Starting sync for ride $rideId")
        
        try {
            // 1. Load ride session from database
            val db = RideDatabase.getDatabase(applicationContext)
            val rideDao = db.rideSessionDao()
            val trackDao = db.trackPointDao()
            
            val rideSession = rideDao.getSessionById(rideId)
            if (rideSession == null) {
                // The failure output carries an "error" entry that callers can read from the
                // work's output data.
                return@withContext Result.failure(
                    workDataOf("error" to "Ride session not found")
                )
            }
            
            // Check if already synced
            if (rideSession.isSynced) {
                Logger.i("TrackSyncWorker: Ride already synced, skipping")
                // Returning success here keeps a run that is queued again from uploading a ride
                // that is already marked synced.
                return@withContext Result.success()
            }
            
            // Increment sync attempts
            rideSession.syncAttempts++
            rideSession.lastSyncAttempt = System.currentTimeMillis()
            // The counter is saved before any network call, so a run that later fails still
            // counts. The Error branch below compares against this incremented value.
            rideDao.updateSession(rideSession)
            
            // 2. Load track points
            val trackPoints = trackDao.getPointsForSession(rideId)
            if (trackPoints.isEmpty()) {
                Logger.w("TrackSyncWorker: No track points found for ride $rideId")
                // This failure comes after the attempt was already counted and saved.
                return@withContext Result.failure(
                    workDataOf("error" to "No track points")
                )
            }
            
            // 3. Apply sampling (every 7 seconds)
            val samplingIntervalSeconds = 7
            // Timestamps are treated as milliseconds, because sampleTrackPoints multiplies this
            // interval by 1000.
            val sampledPoints = sampleTrackPoints(trackPoints, samplingIntervalSeconds)
            
            Logger.i("TrackSyncWorker: Uploading ${sampledPoints.size} points (from ${trackPoints.size} total)")
            
            // 4. Get current motorcycle (if any)
            val apiClient = ApiClient(applicationContext)
            var motorcycleId: String? = null
            
            try {
                val motosResponse = apiClient.api.getMotorcycles()
                if (motosResponse.success) {
                    // Takes the first motorcycle flagged as current, or null if none is. A
                    // response without success also leaves the id null.
                    motorcycleId = motosResponse.motorcycles.firstOrNull { it.isCurrent }?.id
                }
            } catch (e: Exception) {
                // Only an exception is caught here, so the upload goes on without a motorcycle id.
                Logger.w("TrackSyncWorker: Could not fetch current motorcycle, continuing without it")
            }
            
            // 5. Build API request
            val uploadRequest = buildUploadRequest(
                rideSession = rideSession,
                trackPoints = sampledPoints,
                motorcycleId = motorcycleId
            )
            
            // 6. Upload to backend
            val result = safeApiCall {
                apiClient.api.uploadTrack(uploadRequest)
            }
            
            when (result) {
                is ApiResult.Success -> {
                    val response = result.data
                    // Both the success flag and a non-null trackId are needed before the ride
                    // counts as synced.
                    if (response.success && response.trackId != null) {
                        // Mark as synced
                        rideSession.isSynced = true
                        rideSession.backendTrackId = response.trackId
                        rideDao.updateSession(rideSession)
                        
                        Logger.i("TrackSyncWorker: Track synced successfully! Backend ID: ${response.trackId}")
                        
                        Result.success(
                            workDataOf(
                                "track_id" to response.trackId,
                                "synced" to true
                            )
                        )
                    } else {
                        Logger.e("TrackSyncWorker: Backend returned failure: ${response.message}")
                        // This branch retries whatever syncAttempts holds, unlike the Error
                        // branch.
                        Result.retry() // Retry on backend error
                    }
                }
                
                is ApiResult.Error -> {
                    // Because the counter was raised earlier in this run, runs that see 1 or 2
                    // retry. The run that sees 3 returns a failure with the message.
                    Logger.e("TrackSyncWorker: API error: ${result.message}")
                    
                    // Retry up to 3 times, then give up
                    if (rideSession.syncAttempts < 3) {
                        Result.retry()
                    } else {
                        Result.failure(
                            workDataOf("error" to result.message)
                        )
                    }
                }
                
                is ApiResult.Loading -> {
                    // Loading and Idle also map to retry, because the when is used as the result
                    // and must cover every ApiResult case.
                    Result.retry()
                }
                is ApiResult.Idle -> {
                    Result.retry()
                }
            }
            
        } catch (e: Exception) {
            // Any exception thrown above, including database errors, leads to a retry.
            Logger.e("TrackSyncWorker: Exception during sync", e)
            
            // Retry on unexpected errors
            Result.retry()
        }
    }
    
    /**
     * Sample track points to reduce data size
     * Only keeps points that are at least [intervalSeconds] apart
     */
    private fun sampleTrackPoints(
        points: List<TrackPoint>,
        intervalSeconds: Int
    ): List<TrackPoint> {
        // Lists of 100 points or fewer pass through unchanged.
        if (points.size <= 100) {
            // If few points, keep all
            return points
        }
        
        val sampled = mutableListOf<TrackPoint>()
        sampled.add(points.first()) // Always keep first point
        
        // Gaps are measured from the last kept point, not from the point just before.
        var lastKeptTimestamp = points.first().timestamp
        val intervalMillis = intervalSeconds * 1000L
        
        // Only interior points are tested. For example, 150 points one second apart (0 to 149 s)
        // keep 0, 7, 14 … 147 s, then the last point at 149 s, giving 23 points.
        for (point in points.drop(1).dropLast(1)) {
            if (point.timestamp - lastKeptTimestamp >= intervalMillis) {
                sampled.add(point)
                lastKeptTimestamp = point.timestamp
            }
        }
        
        // The end point is added even when it lies closer than the interval to the last kept
        // point.
        sampled.add(points.last()) // Always keep last point
        
        return sampled
    }
    
    /**
     * Build API upload request from ride session and track points
     */
    private fun buildUploadRequest(
        rideSession: RideSession,
        trackPoints: List<TrackPoint>,
        motorcycleId: String? = null
    ): UploadTrackRequest {
        // The 'Z' is a literal in the pattern, so the UTC time zone is set next to make the text
        // match. Milliseconds are dropped.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        isoFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
        
        // If the ride has no endTime, the current time is used. The description uses
        // Date.toString, which follows the device's default time zone, not UTC. durationMinutes
        // truncates, so 119,999 ms gives 1. Null point speed or altitude stays null.
        return UploadTrackRequest(
            name = rideSession.name,
            description = "Ride from ${java.util.Date(rideSession.startTime)}",
            startTime = isoFormat.format(java.util.Date(rideSession.startTime)),
            endTime = isoFormat.format(java.util.Date(rideSession.endTime ?: System.currentTimeMillis())),
            distanceKm = rideSession.distanceKm,
            durationMinutes = (rideSession.durationMs / 60000).toInt(),
            avgSpeedKmh = rideSession.averageSpeed,
            maxSpeedKmh = rideSession.maxSpeed,
            elevationGainM = rideSession.elevationGainM.toDouble(),
            motorcycleId = motorcycleId,
            points = trackPoints.map { point ->
                TrackPointApi(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    speed = point.speed?.toDouble(),
                    altitude = point.altitude?.toDouble(),
                    timestamp = isoFormat.format(java.util.Date(point.timestamp))
                )
            }
        )
    }
}
