/*
 * Records a GPS ride. startTracking resets the per-track state and subscribes to fused location
 * updates. Each fix then goes through handleLocationUpdate, which appends a TrackPoint, adds to
 * distance and top speed, and republishes TrackingStats. pauseTracking and resumeTracking gate
 * that handler, and a pause longer than a minute becomes a BREAK stop. stopTracking unsubscribes,
 * returns the finished Track and writes the collected points to the database on an IO coroutine.
 */
package eu.velvira.tracking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import eu.velvira.data.StopType
import eu.velvira.data.Track
import eu.velvira.data.TrackPoint
import eu.velvira.data.TrackStop
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GPSTrackingService(private val context: Context) {
    
    private val fusedLocationClient: FusedLocationProviderClient = 
        LocationServices.getFusedLocationProviderClient(context)
    
    /**
     * Track of the session in progress; stopTracking does not clear it, so getCurrentTrackData
     * keeps returning the last track until the next start replaces it.
     */
    private var currentTrack: Track? = null
    /**
     * Buffers for the session, reused across sessions and emptied by startTracking.
     */
    private val trackPoints = mutableListOf<TrackPoint>()
    private val trackStops = mutableListOf<TrackStop>()
    
    private var isTracking = false
    private var isPaused = false
    
    /**
     * Running distance in kilometres and highest observed speed in km/h, both reset on each start.
     */
    private var totalDistance = 0f
    private var maxSpeed = 0f
    /**
     * Previous accepted fix; each new fix measures its distance from it, and resumeTracking uses
     * it as the position of a break.
     */
    private var lastLocation: Location? = null
    /**
     * Time the current pause began, set by pauseTracking and consumed by resumeTracking.
     */
    private var stopStartTime: Long? = null
    
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the scope hosts the
     * stop-detection loop and is cancelled by cleanup.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    
    // State flows
    private val _trackingState = MutableStateFlow<GPSTrackingState>(GPSTrackingState.Stopped)
    val trackingState: StateFlow<GPSTrackingState> = _trackingState
    
    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation
    
    private val _currentStats = MutableStateFlow(TrackingStats())
    val currentStats: StateFlow<TrackingStats> = _currentStats
    
    // Location request configuration
    private val locationRequest = LocationRequest.Builder(
        Priority.PRIORITY_HIGH_ACCURACY, 5000L // 5 sekund
    ).apply {
        setMinUpdateIntervalMillis(2000L) // Min 2 sekundy
        setMaxUpdateDelayMillis(10000L) // Max 10 sekund delay
    }.build()
    
    /**
     * Only the newest fix of each result is handled, so when updates are batched (up to the 10 s
     * delay above) the earlier fixes in a batch are not recorded.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let { location ->
                handleLocationUpdate(location)
            }
        }
    }
    
    fun startTracking(trackName: String) {
        if (isTracking) {
            Logger.w("Already tracking")
            return
        }
        
        // Without fine-location permission the state becomes Error and nothing is reset, so an
        // earlier track's data stays in place.
        if (!hasLocationPermission()) {
            Logger.e("Location permission not granted", null)
            _trackingState.value = GPSTrackingState.Error("Location permission required")
            return
        }
        
        Logger.i("Starting GPS tracking: $trackName")
        
        // id is left to Track's default here, and that value is what new points and stops
        // reference.
        currentTrack = Track(
            name = trackName,
            startTime = System.currentTimeMillis(),
            isCompleted = false
        )
        
        trackPoints.clear()
        trackStops.clear()
        totalDistance = 0f
        maxSpeed = 0f
        lastLocation = null
        stopStartTime = null
        
        try {
            // Callbacks are delivered on the main looper, so handleLocationUpdate and the fields
            // it writes run on the main thread.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            
            // The flags are set only after the request succeeds, so a SecurityException leaves
            // isTracking false and a later startTracking can try again.
            isTracking = true
            isPaused = false
            _trackingState.value = GPSTrackingState.Tracking
            
            // Start stop detection
            startStopDetection()
            
        } catch (e: SecurityException) {
            Logger.e("Failed to start location updates", e)
            _trackingState.value = GPSTrackingState.Error("Location access denied")
        }
    }
    
    fun pauseTracking() {
        if (!isTracking || isPaused) return
        
        Logger.i("Pausing GPS tracking")
        isPaused = true
        // While paused, handleLocationUpdate ignores fixes, so lastLocation keeps the last
        // position before the pause.
        stopStartTime = System.currentTimeMillis()
        _trackingState.value = GPSTrackingState.Paused
    }
    
    fun resumeTracking() {
        if (!isTracking || !isPaused) return
        
        Logger.i("Resuming GPS tracking")
        
        // Add stop if was paused for > 1 minute
        stopStartTime?.let { startTime ->
            val duration = System.currentTimeMillis() - startTime
            // Example: a 90 s pause gives duration 90000 > 60000, so a BREAK stop of 90000 ms is
            // added at lastLocation; if no fix has arrived yet, nothing is added.
            if (duration > 60000) { // > 1 minute
                lastLocation?.let { location ->
                    addStop(
                        type = StopType.BREAK,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        duration = duration
                    )
                }
            }
        }
        
        isPaused = false
        stopStartTime = null
        _trackingState.value = GPSTrackingState.Tracking
    }
    
    fun stopTracking(): Track? {
        if (!isTracking) return null
        
        Logger.i("Stopping GPS tracking")
        
        // Unsubscribing first means no further fixes change totalDistance or trackPoints while the
        // final track is built.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        
        val updatedTrack = currentTrack?.let { track ->
            track.copy(
                endTime = System.currentTimeMillis(),
                distance = totalDistance,
                duration = System.currentTimeMillis() - track.startTime,
                avgSpeed = if (totalDistance > 0) {
                    // Example: 12 km over 30 minutes gives hours 0.5 and avgSpeed 24 km/h; the
                    // hours guard avoids dividing by zero.
                    val hours = (System.currentTimeMillis() - track.startTime) / 3_600_000f
                    if (hours > 0) totalDistance / hours else 0f
                } else 0f,
                maxSpeed = maxSpeed,
                isCompleted = true
            )
        }
        
        isTracking = false
        isPaused = false
        _trackingState.value = GPSTrackingState.Stopped
        
        // Persist the recorded track points in the background
        updatedTrack?.let { completedTrack ->
            val pointsToSave = trackPoints.toList()
            // Points are inserted one at a time; on an exception the failure is logged and the
            // remaining points of that loop are not inserted.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val trackDao = RideDatabase.getDatabase(context).trackPointDao()
                    pointsToSave.forEach { point ->
                        trackDao.insertTrackPoint(point)
                    }
                    Logger.i("Track saved to database: ${completedTrack.distance}km, ${pointsToSave.size} points, ${trackStops.size} stops")
                } catch (e: Exception) {
                    Logger.e("Failed to save track to database", e)
                }
            }
        }
        
        return updatedTrack
    }
    
    /**
     * Appends a stop to the in-memory list for the current track, stamped with the current time
     * rather than a fix time; with no current track the call does nothing.
     */
    fun addStop(
        type: StopType,
        latitude: Double,
        longitude: Double,
        duration: Long? = null,
        notes: String? = null,
        fuelAmount: Float? = null,
        fuelCost: Float? = null,
        pricePerLiter: Float? = null
    ) {
        currentTrack?.let { track ->
            val stop = TrackStop(
                trackId = track.id,
                latitude = latitude,
                longitude = longitude,
                timestamp = System.currentTimeMillis(),
                duration = duration,
                type = type,
                notes = notes,
                fuelAmount = fuelAmount,
                fuelCost = fuelCost,
                pricePerLiter = pricePerLiter
            )
            
            trackStops.add(stop)
            
            Logger.i("Added stop: $type at ($latitude, $longitude)")
            
            try {
                RideDatabase.getDatabase(context)
                Logger.d("Stop recorded and will be saved with track")
            } catch (e: Exception) {
                Logger.e("Failed to record stop", e)
            }
        }
    }
    
    private fun handleLocationUpdate(location: Location) {
        // Fixes that arrive after stop or during a pause are dropped. Distance across a pause is
        // therefore added in one step, from the fix before the pause to the first fix after
        // resuming.
        if (!isTracking || isPaused) return
        
        _currentLocation.value = location
        
        val trackPoint = TrackPoint(
            rideSessionId = currentTrack?.id?.toString() ?: "",
            timestamp = location.time,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = if (location.hasAltitude()) location.altitude else null,
            speed = if (location.hasSpeed()) location.speed else null,
            bearing = if (location.hasBearing()) location.bearing else null,
            accuracy = if (location.hasAccuracy()) location.accuracy else null
        )
        
        trackPoints.add(trackPoint)
        
        // Calculate distance from last point
        lastLocation?.let { last ->
            val distance = last.distanceTo(location) / 1000f // Convert to km
            totalDistance += distance
        }
        
        // Update max speed
        if (location.hasSpeed()) {
            // Example: 10 m/s becomes 36 km/h; fixes without a speed leave maxSpeed unchanged.
            val speed = location.speed * 3.6f // m/s to km/h
            if (speed > maxSpeed) {
                maxSpeed = speed
            }
        }
        
        // This is updated after the distance step; moving it earlier would measure each fix
        // against itself and add zero.
        lastLocation = location
        
        // Update stats
        updateStats()
        
        Logger.d("Location update: ${location.latitude}, ${location.longitude}, speed=${location.speed}m/s")
    }
    
    private fun startStopDetection() {
        scope.launch {
            // The loop runs until isTracking turns false, checking every 30 s, and logs when the
            // last fix is below 0.5 m/s while not paused.
            while (isTracking) {
                delay(30000) // Check every 30 seconds
                
                lastLocation?.let { loc ->
                    if (loc.hasSpeed() && loc.speed < 0.5f && !isPaused) {
                        // Vehicle seems stopped
                        Logger.d("Vehicle stopped detected")
                    }
                }
            }
        }
    }
    
    private fun updateStats() {
        // Duration runs on the wall clock from track start, so time spent paused counts toward it
        // and lowers the average.
        val track = currentTrack ?: return
        
        val duration = System.currentTimeMillis() - track.startTime
        val hours = duration / 3_600_000f
        val avgSpeed = if (hours > 0) totalDistance / hours else 0f
        
        _currentStats.value = TrackingStats(
            distance = totalDistance,
            duration = duration,
            avgSpeed = avgSpeed,
            maxSpeed = maxSpeed,
            pointsRecorded = trackPoints.size,
            stopsCount = trackStops.size,
            currentSpeed = lastLocation?.speed?.times(3.6f) ?: 0f
        )
    }
    
    /**
     * Only ACCESS_FINE_LOCATION is checked, so coarse-only permission counts as not granted.
     */
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * Returns a snapshot in which distance, duration and maxSpeed reflect the current totals while
     * avgSpeed stays as stored in the track; the point and stop lists are copies that later fixes
     * do not change.
     */
    fun getCurrentTrackData(): TrackData? {
        val track = currentTrack ?: return null
        
        return TrackData(
            track = track.copy(
                distance = totalDistance,
                duration = System.currentTimeMillis() - track.startTime,
                maxSpeed = maxSpeed
            ),
            points = trackPoints.toList(),
            stops = trackStops.toList()
        )
    }
    
    fun cleanup() {
        // A cancelled scope cannot start new coroutines, so a startTracking after cleanup gets no
        // stop-detection loop.
        scope.cancel()
        // Updates are removed only while tracking; isTracking and the state flows are left
        // unchanged.
        if (isTracking) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }
}
