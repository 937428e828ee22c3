/*
 * Runs a foreground service that watches the rider's location and posts one alert per active
 * hazard within five kilometres. onCreate prepares the database, location client, notification
 * channel and foreground notification, in that order, and then asks for location updates. Each fix
 * launches a coroutine in serviceScope that filters the active hazards, posts a notification for
 * each match and marks that hazard alerted so later fixes skip it. onDestroy removes the location
 * callback only if it was registered and cancels the scope.
 */
package eu.velvira.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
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
import eu.velvira.MainActivity
import eu.velvira.data.Hazard
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that monitors proximity to hazards and alerts the rider
 * when approaching a hazard within the configured radius.
 */
class HazardProximityService : Service() {

    companion object {
        /**
         * startForegroundService obliges the service to call startForeground soon after starting,
         * which onCreate does before any other work that could stop it.
         */
        fun start(context: Context) {
            val intent = Intent(context, HazardProximityService::class.java)
            context.startForegroundService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, HazardProximityService::class.java)
            context.stopService(intent)
        }
    }

    private lateinit var database: RideDatabase
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    /**
     * Dispatchers.Default keeps database reads off the main thread. SupervisorJob means one failed
     * hazard check does not cancel the scope for later fixes.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val NOTIFICATION_CHANNEL_ID = "hazard_proximity"
    private val NOTIFICATION_CHANNEL_NAME = "Hazard Proximity Alerts"
    private val NOTIFICATION_ID = 1001
    /**
     * Used both as the filter radius and, truncated by toInt, in the foreground text, so 5.0 shows
     * as "5 km".
     */
    private val ALERT_RADIUS_KM = 5.0 // Alert when within 5 km of hazard

    override fun onCreate() {
        super.onCreate()
        Logger.i("HazardProximityService created")

        database = RideDatabase.getDatabase(applicationContext)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // The channel must exist before startForeground posts a notification on
        // NOTIFICATION_CHANNEL_ID, so this call has to stay ahead of it.
        createNotificationChannel()
        startForeground(NOTIFICATION_ID, createForegroundNotification())

        // May call stopSelf and return before locationCallback is assigned; onDestroy relies on
        // isInitialized for that case.
        setupLocationTracking()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.i("HazardProximityService started")
        // A sticky restart redelivers a null intent, which is harmless because the intent is never
        // read; the real setup happens in onCreate.
        return START_STICKY // Service will restart if killed
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        Logger.i("HazardProximityService destroyed")
        // The callback is absent when the service stopped itself for lack of permission
        if (::locationCallback.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
        // Coroutines still running a check are cancelled here, so a hazard may be alerted but not
        // yet marked.
        serviceScope.cancel()
    }

    private fun setupLocationTracking() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            Logger.e("Location permission not granted")
            // Leaves the lateinit callback unset, which is why onDestroy checks it before removing
            // updates.
            stopSelf()
            return
        }

        // Create location request with reasonable update interval
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY,
            30000 // 30 seconds
        ).apply {
            // Together with the 30-second interval, fixes arrive between 15 and 30 seconds apart
            // when available.
            setMinUpdateIntervalMillis(15000) // Minimum 15 seconds between updates
            // With a 60-second batch delay, one result can carry about two fixes, but only
            // lastLocation is checked.
            setMaxUpdateDelayMillis(60000) // Updates may be batched for up to 1 minute
        }.build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A result without a last location is ignored.
                locationResult.lastLocation?.let { location ->
                    checkNearbyHazards(location)
                }
            }
        }

        try {
            // The callback runs on the main looper, but checkNearbyHazards hands the database work
            // to serviceScope at once.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            Logger.i("Location updates started for hazard proximity")
        } catch (e: SecurityException) {
            Logger.e("Security exception starting location updates: ${e.message}")
        }
    }

    private fun checkNearbyHazards(location: Location) {
        // Every fix starts its own coroutine, so checks for close fixes can overlap.
        serviceScope.launch {
            try {
                val hazardDao = database.hazardDao()

                // Get unalerted hazards within the alert radius. getUnalertedHazardsNearLocation's
                // box reaches past the radius at its corners, so the active hazards are checked
                // against the exact radius instead.
                val nearbyHazards = hazardDao.getAllActiveHazardsList().filter {
                    // Keeps hazards whose alertShown is false and for which isNearby is true at
                    // 5.0 km for the current coordinates.
                    !it.alertShown && it.isNearby(location.latitude, location.longitude, ALERT_RADIUS_KM)
                }

                // An empty list does nothing, so a fix with no new hazards costs only the query.
                if (nearbyHazards.isNotEmpty()) {
                    Logger.i("Found ${nearbyHazards.size} unalerted hazards nearby")

                    // Show alerts for each nearby hazard
                    nearbyHazards.forEach { hazard ->
                        val distance = hazard.getDistanceFromLocation(
                            location.latitude,
                            location.longitude
                        )

                        // The alert is posted before the hazard is marked. If either step throws,
                        // the rest of this batch is skipped and the error is logged below.
                        showHazardAlert(hazard, distance)

                        // Mark as alerted so it is not shown again
                        hazardDao.markHazardAsAlerted(hazard.id)
                    }
                }
            } catch (e: Exception) {
                // Only the message is logged; the next fix retries any hazards that were not
                // marked.
                Logger.e("Error checking nearby hazards: ${e.message}")
            }
        }
    }

    private fun showHazardAlert(hazard: Hazard, distanceKm: Double) {
        // Deriving the id from the hazard id gives each hazard its own notification, and a repeat
        // for the same hazard replaces the old one. It is also the PendingIntent request code, so
        // each alert keeps its own intent.
        val notificationId = hazard.id.hashCode()

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity forward instead of stacking another copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // String.format uses the default locale, so a distance of 3.456 shows as "3.5" or "3,5".
        // Severity is matched in lowercase for priority, so any other value or casing falls to
        // PRIORITY_LOW. The big text shows the description plus distance, or repeats the short
        // text when there is no description.
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("⚠️ ${hazard.formattedType} Ahead!")
            .setContentText("Distance: ${String.format("%.1f", distanceKm)} km - Severity: ${hazard.severity.uppercase()}")
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(hazard.description?.let { "$it\n\nDistance: ${String.format("%.1f", distanceKm)} km" }
                    ?: "Distance: ${String.format("%.1f", distanceKm)} km - Severity: ${hazard.severity.uppercase()}"))
            .setPriority(when (hazard.severity) {
                "high" -> NotificationCompat.PRIORITY_HIGH
                "medium" -> NotificationCompat.PRIORITY_DEFAULT
                else -> NotificationCompat.PRIORITY_LOW
            })
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVibrate(longArrayOf(0, 500, 250, 500))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setColor(hazard.severityColor)
            .build()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)

        Logger.i("Hazard alert shown: ${hazard.type} at ${String.format("%.1f", distanceKm)} km")
    }

    private fun createForegroundNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with no extras; tapping the ongoing notification just opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Shares the high-importance hazard channel, so the ongoing notification also uses that
        // channel's vibration setting.
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("Hazard Monitor Active")
            .setContentText("Monitoring nearby hazards within ${ALERT_RADIUS_KM.toInt()} km")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Alerts for nearby road hazards"
            enableVibration(true)
            // The pattern waits 0 ms, vibrates 500 ms, pauses 250 ms and vibrates 500 ms again,
            // matching setVibrate on each alert.
            vibrationPattern = longArrayOf(0, 500, 250, 500)
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        // Creating a channel whose id already exists does not create a duplicate, so calling this
        // on every onCreate is harmless.
        notificationManager.createNotificationChannel(channel)
    }
}
