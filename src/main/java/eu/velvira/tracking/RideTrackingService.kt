/*
 * Runs a foreground Android service that records a motorcycle ride as a RideSession plus a stream
 * of TrackPoints from fused location updates. Commands arrive as intent actions in onStartCommand
 * or as direct calls from clients bound through LocalBinder, and most of them do their work in
 * coroutines on an IO scope. Each fix is turned into a stored point, folds into live counters on
 * the shared currentSession object, and refreshes the stats flow and the notification; it is also
 * forwarded to a backend location session when one is open. locationMutex serialises fix
 * processing against stopRide, which stops updates, recomputes the statistics from every stored
 * point, clears the ride state and stops the service. onCreate adopts any session the database
 * reports as active, so a recreated service continues that ride.
 */
package eu.velvira.tracking

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import eu.velvira.data.FuelLog
import eu.velvira.data.RideSession
import eu.velvira.data.TrackPoint
import eu.velvira.database.RideDatabase
import eu.velvira.managers.LocationSessionManager
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.managers.TrackSyncManager
import eu.velvira.util.Logger
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Foreground service for ride tracking with GPS location updates
 */
class RideTrackingService : Service() {
    /**
     * Assigned in onCreate before any coroutine is launched, so every later method can use it
     * without a null check.
     */
    internal lateinit var database: RideDatabase
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var motorcyclesManager: MotorcyclesManager
    /**
     * Non-null only while updates are registered: startLocationTracking creates and registers a
     * new callback, and stopLocationTracking unregisters it and sets it back to null.
     */
    private var locationCallback: LocationCallback? = null

    private val binder = LocalBinder()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; onDestroy cancels
     * the whole scope, which also cancels any work still pending in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Taken by onLocationUpdate and stopRide only, so a fix cannot be half-processed while the
     * ride is being finalised; pause, resume and fuel logging run without it.
     */
    private val locationMutex = Mutex()

    // Backend integration
    private var backendSessionId: String? = null

    // Current ride state
    private var currentSession: RideSession? = null
    /**
     * The previous accepted fix, used as the origin for the next distance and altitude difference.
     * Pausing does not clear it, so the first fix after a resume is measured in a straight line
     * from the last fix before the pause.
     */
    internal var lastLocation: Location? = null
    /**
     * Only its timestamp is read, to derive timeSincePreviousMs for the next point.
     */
    private var lastTrackPoint: TrackPoint? = null

    /**
     * Starts as Stopped; the methods below move it to Recording, Paused, Completed or Error, each
     * carrying the session id except Error, which carries a message.
     */
    internal val _trackingState = MutableStateFlow<TrackingState>(TrackingState.Stopped)
    val trackingState: StateFlow<TrackingState> = _trackingState

    /**
     * Stays null until the first fix of a ride is processed and is reset to null when the ride
     * stops.
     */
    private val _currentStats = MutableStateFlow<RideStats?>(null)
    val currentStats: StateFlow<RideStats?> = _currentStats

    /**
     * Hands bound clients in the same process the service instance, so they can call its methods
     * and collect its flows directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): RideTrackingService = this@RideTrackingService
    }

    override fun onCreate() {
        super.onCreate()
        Logger.i("RideTrackingService created")

        // The three dependencies are created before createLocationRequest and the coroutine below,
        // both of which rely on them.
        database = RideDatabase.getDatabase(applicationContext)
        motorcyclesManager = MotorcyclesManager.getInstance(applicationContext)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        createLocationRequest()
        createNotificationChannel()

        // Check if there's an active session
        scope.launch {
            // If an unfinished session is found, it becomes currentSession and resumeTracking
            // restores the foreground notification and, unless the ride is paused, the location
            // updates.
            val activeSession = database.rideSessionDao().getActiveSession()
            if (activeSession != null) {
                currentSession = activeSession
                resumeTracking()
            }
        }
    }

    /**
     * Every bind returns the same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a sticky restart the intent is null, so no branch matches; the ride in progress is
        // picked up by onCreate instead.
        when (intent?.action) {
            ACTION_START_RIDE -> {
                val rideName = intent.getStringExtra(EXTRA_RIDE_NAME) ?: getDefaultRideName()
                // Both flags default to true when the extra is missing.
                val tankFull = intent.getBooleanExtra(EXTRA_TANK_FULL, true)
                val odometerReset = intent.getBooleanExtra(EXTRA_ODOMETER_RESET, true)
                // A missing, zero or negative odometer becomes null, e.g. 0 gives null and 12500
                // gives 12500.
                val startOdometer = intent.getIntExtra(EXTRA_START_ODOMETER, 0).takeIf { it > 0 }
                startNewRide(rideName, tankFull, odometerReset, startOdometer)
            }
            ACTION_PAUSE_RIDE -> pauseRide()
            ACTION_RESUME_RIDE -> resumeRide()
            ACTION_STOP_RIDE -> stopRide()
        }
        // Asks the system to recreate the service after it is killed; the redelivered intent is
        // then null.
        return START_STICKY
    }

    /**
     * Start a new ride
     */
    fun startNewRide(
        name: String,
        tankFull: Boolean = true,
        odometerReset: Boolean = true,
        startOdometer: Int? = null
    ) {
        // The caller returns at once; the state becomes Recording only after the session is stored
        // and the foreground notification is shown.
        scope.launch {
            try {
                // Get current motorcycle ID
                val motorcycleId = motorcyclesManager.currentMotorcycle.value?.id

                // A ride without a current motorcycle is still recorded, with a null motorcycleId.
                if (motorcycleId == null) {
                    Logger.w("⚠️ No current motorcycle set - ride will not be associated with a motorcycle")
                } else {
                    Logger.i("🏍️ Starting ride with motorcycle: ${motorcyclesManager.currentMotorcycle.value?.brand} ${motorcyclesManager.currentMotorcycle.value?.model}")
                }

                val session = RideSession(
                    name = name,
                    startTime = System.currentTimeMillis(),
                    motorcycleId = motorcycleId,
                    startOdometer = startOdometer,
                    tankFullAtStart = tankFull,
                    odometerResetAtStart = odometerReset
                )

                // The session is stored and made current before updates start, so every fix finds
                // a session whose row already exists.
                database.rideSessionDao().insertSession(session)
                currentSession = session

                Logger.i("Started new ride: ${session.name} (${session.id})")

                // Start foreground service
                startForeground(NOTIFICATION_ID, createNotification(session))

                // Start location tracking
                startLocationTracking()

                // Set only after startForeground and startLocationTracking have returned without
                // throwing.
                _trackingState.value = TrackingState.Recording(session.id)

                // Start backend session
                startBackendSession()

            } catch (e: Exception) {
                Logger.e("Failed to start ride", e)
                // Any exception in the steps above ends here, and the message is exposed through
                // trackingState for the UI.
                _trackingState.value = TrackingState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * Pause current ride
     */
    fun pauseRide() {
        // Without a current ride, pausing does nothing.
        val session = currentSession ?: return

        scope.launch {
            try {
                // The shared session object is changed in place, so onLocationUpdate sees isPaused
                // on the next fix even before the database write finishes.
                session.isPaused = true
                // resumeRide reads this timestamp to work out how long the pause lasted.
                session.pauseStartTime = System.currentTimeMillis()

                database.rideSessionDao().updateSession(session)

                // Unregisters the callback, so no new fixes arrive while the ride is paused.
                stopLocationTracking()
                _trackingState.value = TrackingState.Paused(session.id)

                updateNotification(session)

                Logger.i("Ride paused: ${session.name}")

            } catch (e: Exception) {
                Logger.e("Failed to pause ride", e)
            }
        }
    }

    /**
     * Resume paused ride
     */
    fun resumeRide() {
        val session = currentSession ?: return

        scope.launch {
            try {
                // Calculate pause duration
                session.pauseStartTime?.let { pauseStart ->
                    val pauseDuration = System.currentTimeMillis() - pauseStart
                    // Paused time is accumulated so later duration and average speed exclude it,
                    // e.g. a resume 90,000 ms after the pause adds 90,000 ms. If no pause start
                    // was recorded, nothing is added.
                    session.totalPauseDurationMs += pauseDuration
                }

                session.isPaused = false
                // Clearing the pause start means a second resume adds no further pause time.
                session.pauseStartTime = null

                database.rideSessionDao().updateSession(session)

                // Registers a fresh callback; the stored lastLocation is kept, so distance
                // continues from the fix taken before the pause.
                startLocationTracking()
                _trackingState.value = TrackingState.Recording(session.id)

                updateNotification(session)

                Logger.i("Ride resumed: ${session.name}")

            } catch (e: Exception) {
                Logger.e("Failed to resume ride", e)
            }
        }
    }

    /**
     * Stop current ride and complete it
     */
    fun stopRide() {
        // Without a current ride, stopping does nothing.
        val session = currentSession ?: return

        scope.launch {
            // Holding the lock means any in-flight fix finishes first, and fixes queued behind it
            // see currentSession cleared and drop out.
            locationMutex.withLock {
            try {
                // Updates are stopped before the final figures are taken, so no further points are
                // added for this ride.
                stopLocationTracking()

                // Mark as completed
                val endTime = System.currentTimeMillis()
                // copy produces a separate object, so the live currentSession is not touched.
                // Duration is wall time minus paused time, e.g. a ride started 3,600,000 ms ago
                // with 600,000 ms paused yields 3,000,000 ms.
                val updatedSession = session.copy(
                    endTime = endTime,
                    durationMs = endTime - session.startTime - session.totalPauseDurationMs
                )

                // Calculate final statistics from all track points
                val finalSession = calculateFinalStatistics(updatedSession)

                // The recomputed figures replace the live counters in the stored row.
                database.rideSessionDao().updateSession(finalSession)

                Logger.i("Ride completed: ${session.name}, Distance: ${session.distanceKm} km")

                // End backend session
                endBackendSession(finalSession)

                // Schedule automatic upload to backend
                TrackSyncManager.scheduleAutoSync(applicationContext, finalSession.id)
                // Upload is handed to TrackSyncManager with the session id; this method does not
                // wait for it.
                Logger.i("Auto-sync scheduled for ride: ${finalSession.id}")

                // Clearing these means the next ride starts with no current session and no
                // previous fix, so its first point gets a distance of 0.
                currentSession = null
                lastLocation = null
                lastTrackPoint = null

                // Completed carries the id of the ride that just ended.
                _trackingState.value = TrackingState.Completed(session.id)
                _currentStats.value = null

                // Stop foreground service
                stopForeground(STOP_FOREGROUND_REMOVE)
                // Ends the service; onDestroy then runs, stops location updates and cancels the
                // scope.
                stopSelf()

            } catch (e: Exception) {
                Logger.e("Failed to stop ride", e)
            }
            }
        }
    }

    /**
     * Add fuel log to current ride
     */
    fun addFuelLog(
        liters: Double,
        pricePerLiter: Double,
        odometer: Int?,
        location: String?,
        notes: String?
    ) {
        // Fuel can be logged only during a ride.
        val session = currentSession ?: return

        scope.launch {
            try {
                // Total cost is computed here, e.g. 12.5 L at 1.80 per litre gives 22.5. The
                // coordinates come from the last fix and are null if none has arrived yet.
                val fuelLog = FuelLog(
                    rideSessionId = session.id,
                    timestamp = System.currentTimeMillis(),
                    liters = liters,
                    pricePerLiter = pricePerLiter,
                    totalCost = liters * pricePerLiter,
                    odometer = odometer,
                    location = location,
                    latitude = lastLocation?.latitude,
                    longitude = lastLocation?.longitude,
                    notes = notes
                )

                database.fuelLogDao().insertFuelLog(fuelLog)

                // Update session statistics
                session.totalFuelLiters += liters
                // Stops are counted by calls, one per fuel log.
                session.fuelStopCount++

                if (session.tankFullAtStart && session.distanceKm > 0) {
                    // Calculate consumption for the segment
                    val segmentDistance = session.distanceKm
                    // Consumption is all fuel logged so far divided by the ride distance so far,
                    // e.g. 6 L after 150 km gives 4.0 L/100km. The distance check above avoids
                    // dividing by zero.
                    session.fuelConsumptionLPer100km = (session.totalFuelLiters / segmentDistance) * 100.0
                }

                // Writes the fuel totals back into the same session row that location updates also
                // write.
                database.rideSessionDao().updateSession(session)

                Logger.i("Fuel log added: $liters L at $pricePerLiter €/L")

            } catch (e: Exception) {
                Logger.e("Failed to add fuel log", e)
            }
        }
    }

    /**
     * Start GPS location tracking
     */
    @Suppress("MissingPermission")
    internal fun startLocationTracking() {
        // Without fine-location permission, the method only logs and returns; the callback stays
        // null and no updates are registered.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.e("Location permission not granted", null)
            return
        }

        // Only the newest location of each delivered result is passed on, so with batching,
        // earlier locations in the same batch are not processed.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result.lastLocation?.let { location ->
                    onLocationUpdate(location)
                }
            }
        }

        // Callbacks arrive on the main thread; onLocationUpdate moves the real work into the IO
        // scope.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback!!,
            Looper.getMainLooper()
        )

        Logger.i("Location tracking started")
    }

    /**
     * Stop GPS location tracking
     */
    internal fun stopLocationTracking() {
        // Calling this when nothing is registered is harmless, because the let block is skipped.
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
            locationCallback = null
        }
        Logger.i("Location tracking stopped")
    }

    /**
     * Resume tracking after service restart
     */
    private fun resumeTracking() {
        // Reached from the coroutine started in onCreate, once the active session has been loaded.
        val session = currentSession ?: return

        // Restores the foreground notification for a ride that was already running.
        startForeground(NOTIFICATION_ID, createNotification(session))

        // A paused ride gets its notification and Paused state but no location updates.
        if (!session.isPaused) {
            startLocationTracking()
            _trackingState.value = TrackingState.Recording(session.id)
        } else {
            _trackingState.value = TrackingState.Paused(session.id)
        }
    }

    /**
     * Handle location update
     */
    private fun onLocationUpdate(location: Location) {
        // Mutates the shared session object in place, so currentSession keeps the live statistics.
        val session = currentSession ?: return

        // Fixes that arrive after a pause has been flagged are dropped before any coroutine is
        // launched.
        if (session.isPaused) return

        // Each fix gets its own coroutine, and the mutex makes them run one at a time.
        scope.launch {
            locationMutex.withLock {
            // If stopRide or a new ride replaced the current session between launch and lock, this
            // fix belongs to no live ride and is discarded.
            if (currentSession !== session) return@withLock
            try {
                // Calculate distance from last point
                val distanceMeters = lastLocation?.let {
                    calculateDistance(
                        it.latitude, it.longitude,
                        location.latitude, location.longitude
                    )
                } ?: 0.0

                // The gap uses the fixes' own timestamps, not the wall clock; the first point gets
                // 0.
                val timeSincePrevious = lastTrackPoint?.let {
                    location.time - it.timestamp
                } ?: 0L

                // Create track point
                val trackPoint = TrackPoint(
                    rideSessionId = session.id,
                    timestamp = location.time,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    altitude = if (location.hasAltitude()) location.altitude else null,
                    speed = if (location.hasSpeed()) location.speed else null,
                    bearing = if (location.hasBearing()) location.bearing else null,
                    accuracy = if (location.hasAccuracy()) location.accuracy else null,
                    distanceFromPreviousMeters = distanceMeters,
                    timeSincePreviousMs = timeSincePrevious
                )

                // The point is stored before the session counters change, so a failed insert
                // leaves the statistics untouched.
                database.trackPointDao().insertTrackPoint(trackPoint)

                // Send location to backend
                sendLocationToBackend(location)

                // Update session statistics
                session.distanceMeters += distanceMeters
                // The live counters are cumulative across fixes, because the same session object
                // is updated every time.
                session.trackPointCount++

                // Update max speed
                val currentSpeedKmh = (location.speed * 3.6).toFloat()
                // Speed is converted from metres per second, e.g. 10 m/s gives 36 km/h. A fix
                // without speed reports 0, which never raises the maximum.
                if (currentSpeedKmh > session.maxSpeed) {
                    session.maxSpeed = currentSpeedKmh
                }

                // Update duration and average speed
                val totalTime = (System.currentTimeMillis() - session.startTime - session.totalPauseDurationMs)
                // The average includes time spent standing still, e.g. 12,000 m over 1,800,000 ms
                // of unpaused time gives 24 km/h.
                val averageSpeed = if (totalTime > 0) {
                    ((session.distanceMeters / 1000.0) / (totalTime / 3_600_000.0)).toFloat()
                } else 0f
                session.durationMs = totalTime
                // These two values are overwritten on every fix, not accumulated.
                session.averageSpeed = averageSpeed

                // Update elevation
                if (location.hasAltitude() && lastLocation?.hasAltitude() == true) {
                    // Only rises above 3 m between consecutive fixes count, truncated to whole
                    // metres: a rise of 4.7 adds 4, while 2.5 or any drop adds nothing.
                    val altDiff = location.altitude - lastLocation!!.altitude
                    if (altDiff > 3.0) { // Only count gains > 3m
                        session.elevationGainM += altDiff.toInt()
                    }
                }

                // Save updated session
                database.rideSessionDao().updateSession(session)

                // Update state
                lastLocation = location
                // The previous-fix references move forward only after the session has been saved;
                // if an exception is thrown earlier, the next fix is measured from the older
                // point.
                lastTrackPoint = trackPoint

                // A fresh snapshot object is emitted on every fix, so collectors see each change.
                _currentStats.value = RideStats(
                    distanceKm = session.distanceKm,
                    durationFormatted = session.formattedDuration,
                    averageSpeed = session.averageSpeed,
                    maxSpeed = session.maxSpeed,
                    currentSpeedKmh = trackPoint.speedKmh,
                    elevationGainM = session.elevationGainM,
                    trackPointCount = session.trackPointCount
                )

                // Update notification
                updateNotification(session)

            } catch (e: Exception) {
                // The failure is only logged; the fix is lost and tracking continues.
                Logger.e("Failed to process location update", e)
            }
            }
        }
    }

    /**
     * Calculate final statistics from all track points
     */
    private suspend fun calculateFinalStatistics(session: RideSession): RideSession {
        // Recomputes the results from the stored points instead of trusting the live counters. If
        // there are no points or an error occurs, the input session is returned unchanged.
        try {
            val trackPoints = database.trackPointDao().getTrackPoints(session.id)

            if (trackPoints.isEmpty()) {
                Logger.w("No track points found for ride ${session.id}")
                return session
            }

            // Calculate total distance from track points
            var totalDistance = 0.0
            // Summing starts at index 1, so the distance stored on the first point is not
            // included.
            for (i in 1 until trackPoints.size) {
                totalDistance += trackPoints[i].distanceFromPreviousMeters
            }

            // Calculate moving time (when speed >= 5 km/h)
            var movingTimeMs = 0L
            // A point counts as moving at 5 km/h or more (about 1.39 m/s) and then adds the
            // interval that led up to it; a point without speed counts as stationary.
            for (point in trackPoints) {
                val speedKmh = (point.speed ?: 0f) * 3.6
                if (speedKmh >= 5.0) {
                    movingTimeMs += point.timeSincePreviousMs
                }
            }

            // Calculate max speed from all track points
            val maxSpeedKmh = trackPoints.maxOfOrNull {
                (it.speed ?: 0f) * 3.6f
            } ?: 0f

            // Calculate average speed (based on moving time only)
            val averageSpeedKmh = if (movingTimeMs > 0) {
                ((totalDistance / 1000.0) / (movingTimeMs / 3_600_000.0)).toFloat()
            } else 0f

            // Calculate elevation statistics
            val pointsWithAltitude = trackPoints.filter { it.altitude != null }
            // Start and end elevation come from the first and last points that have an altitude;
            // all four values are null when no point has one.
            val startElevation = pointsWithAltitude.firstOrNull()?.altitude
            val endElevation = pointsWithAltitude.lastOrNull()?.altitude
            val minElevation = pointsWithAltitude.map { it.altitude!! }.minOrNull()
            val maxElevation = pointsWithAltitude.map { it.altitude!! }.maxOrNull()

            // Calculate total elevation gain
            var elevationGain = 0.0
            // Every positive step is added, with no 3 m threshold, e.g. altitudes 100, 102, 101,
            // 104 give 2 + 3 = 5 m, where the live rule would have added nothing.
            for (i in 1 until pointsWithAltitude.size) {
                val prev = pointsWithAltitude[i - 1].altitude!!
                val curr = pointsWithAltitude[i].altitude!!
                val diff = curr - prev
                if (diff > 0) {
                    elevationGain += diff
                }
            }

            Logger.i("Final stats calculated - Distance: ${totalDistance / 1000} km, Avg Speed: $averageSpeedKmh km/h, Max Speed: $maxSpeedKmh km/h")
            Logger.i("Elevation - Start: $startElevation m, End: $endElevation m, Min: $minElevation m, Max: $maxElevation m, Gain: ${elevationGain.toInt()} m")

            // Distance, moving time, speeds and elevation are replaced; fields not listed, such as
            // durationMs from stopRide, carry over unchanged.
            return session.copy(
                distanceMeters = totalDistance,
                movingTimeMs = movingTimeMs,
                averageSpeed = averageSpeedKmh,
                maxSpeed = maxSpeedKmh,
                elevationGainM = elevationGain.toInt(),
                startElevationM = startElevation,
                endElevationM = endElevation,
                minElevationM = minElevation,
                maxElevationM = maxElevation
            )
        } catch (e: Exception) {
            Logger.e("Error calculating final statistics", e)
            // Falling back to the input keeps the completed ride savable even if the point query
            // fails.
            return session
        }
    }

    /**
     * Calculate distance between two GPS coordinates using Haversine formula
     */
    private fun calculateDistance(
        lat1: Double, lon1: Double,
        lat2: Double, lon2: Double
    ): Double {
        // Haversine on a sphere with mean radius 6,371 km: two points 1° of latitude apart on the
        // same meridian come out at about 111,195 m.
        val earthRadius = 6371000.0 // meters

        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)

        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)

        // atan2 of the two square roots gives the central angle in radians, which is then scaled
        // by the radius.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return earthRadius * c
    }

    private fun createLocationRequest() {
        // Asks for high-accuracy fixes about every 2 s.
        locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            2000L // 2 seconds interval
        ).apply {
            setMinUpdateIntervalMillis(1000L) // Fastest: 1 second
            // Allows the provider to hold fixes and deliver them together up to 5 s late.
            setMaxUpdateDelayMillis(5000L) // Batch updates up to 5 seconds
        }.build()
    }

    private fun createNotificationChannel() {
        // Low importance shows the ongoing notification without sound. Creating a channel whose id
        // already exists leaves the user's settings for it in place.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Ride Tracking",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Shows ongoing ride tracking"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(NotificationManager::class.java)!!
        notificationManager.createNotificationChannel(channel)
    }

    private fun createNotification(session: RideSession): Notification {
        // Title and text are rebuilt from the session each time, so the notification reflects the
        // pause state and distance.
        val title = if (session.isPaused) "Ride Paused" else "Recording Ride"
        val text = "${session.name} • ${session.formattedDistance}"

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_menu_compass)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
    }

    internal fun updateNotification(session: RideSession) {
        val notificationManager = getSystemService(NotificationManager::class.java)!!
        // Posting under the same id as startForeground replaces the existing notification rather
        // than adding another.
        notificationManager.notify(NOTIFICATION_ID, createNotification(session))
    }

    private fun getDefaultRideName(): String {
        // Uses the device's default locale and local time, producing "Ride " followed by the
        // pattern yyyy-MM-dd HH:mm.
        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        return "Ride ${format.format(java.util.Date())}"
    }

    /**
     * Start backend location session
     */
    private fun startBackendSession() {
        // Called right after tracking starts, when lastLocation is usually still null, so the
        // backend session may start without a start location.
        scope.launch {
            try {
                val locationData = lastLocation?.let { loc ->
                    eu.velvira.api.LocationData(
                        latitude = loc.latitude,
                        longitude = loc.longitude,
                        speed = if (loc.hasSpeed()) loc.speed.toDouble() else 0.0,
                        altitude = if (loc.hasAltitude()) loc.altitude else 0.0,
                        accuracy = if (loc.hasAccuracy()) loc.accuracy.toDouble() else 0.0,
                        heading = if (loc.hasBearing()) loc.bearing.toDouble() else 0.0,
                        timestamp = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                            // The pattern ends in a literal Z, so the formatter is forced to UTC
                            // to match it.
                            timeZone = TimeZone.getTimeZone("UTC")
                        }.format(Date(loc.time))
                    )
                }

                val result = LocationSessionManager.startSession(
                    context = applicationContext,
                    sessionType = "ride",
                    startLocation = locationData
                )
                
                // Only a successful result stores the id; fixes processed before this point are
                // not forwarded.
                result.onSuccess { sessionId ->
                    backendSessionId = sessionId
                    Logger.i("✅ Backend session started: $sessionId")
                }.onFailure { error ->
                    Logger.e("❌ Failed to start backend session", error)
                }
            } catch (e: Exception) {
                Logger.e("❌ Exception starting backend session", e)
            }
        }
    }

    /**
     * Send location update to backend
     */
    private fun sendLocationToBackend(location: Location) {
        // Without an open backend session, fixes are stored locally only.
        backendSessionId ?: return // Skip if no backend session
        
        // Each send runs in its own coroutine and no ordering between sends is enforced here;
        // failures are logged and not retried.
        scope.launch {
            try {
                val locationData = eu.velvira.api.LocationData(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    speed = if (location.hasSpeed()) location.speed.toDouble() else 0.0,
                    altitude = if (location.hasAltitude()) location.altitude else 0.0,
                    accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else 0.0,
                    heading = if (location.hasBearing()) location.bearing.toDouble() else 0.0,
                    timestamp = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }.format(Date(location.time))
                )
                
                // Only the location is passed; no session id is given to this call.
                val result = LocationSessionManager.addLocation(
                    context = applicationContext,
                    location = locationData
                )

                result.onSuccess {
                    Logger.d("📍 Location sent to backend")
                }.onFailure { error ->
                    Logger.w("⚠️ Failed to send location to backend: ${error.message}")
                }
            } catch (e: Exception) {
                Logger.w("⚠️ Exception sending location to backend: ${e.message}")
            }
        }
    }

    /**
     * End backend session
     */
    private fun endBackendSession(session: RideSession) {
        // Nothing is ended if no backend session was ever opened.
        backendSessionId ?: return
        
        // Runs in a separate scope, so the scope.cancel in onDestroy, which follows stopSelf, does
        // not cancel this call.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = LocationSessionManager.endSession(applicationContext)
                
                result.onSuccess {
                    Logger.i("✅ Backend session ended successfully")
                }.onFailure { error ->
                    Logger.e("❌ Failed to end backend session", error)
                }
            } catch (e: Exception) {
                Logger.e("❌ Exception ending backend session", e)
            } finally {
                // The id is cleared whether or not the backend call succeeded.
                backendSessionId = null
            }
        }
    }

    /**
     * Unregisters any remaining callback and cancels the scope, which cancels its coroutines,
     * including pending database writes.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationTracking()
        scope.cancel()
        Logger.i("RideTrackingService destroyed")
    }

    companion object {
        private const val CHANNEL_ID = "ride_tracking_channel"
        /**
         * The same id is used for startForeground and every update, so there is only ever one ride
         * notification.
         */
        private const val NOTIFICATION_ID = 2001

        /**
         * These action strings select the branches in onStartCommand.
         */
        const val ACTION_START_RIDE = "eu.velvira.START_RIDE"
        const val ACTION_PAUSE_RIDE = "eu.velvira.PAUSE_RIDE"
        const val ACTION_RESUME_RIDE = "eu.velvira.RESUME_RIDE"
        const val ACTION_STOP_RIDE = "eu.velvira.STOP_RIDE"

        /**
         * These extras keys are read only for ACTION_START_RIDE.
         */
        const val EXTRA_RIDE_NAME = "ride_name"
        const val EXTRA_TANK_FULL = "tank_full"
        const val EXTRA_ODOMETER_RESET = "odometer_reset"
        const val EXTRA_START_ODOMETER = "start_odometer"
    }
}
