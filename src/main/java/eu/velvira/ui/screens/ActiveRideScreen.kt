/*
 * Runs an active ride: starts an intercom foreground service in host or client mode, binds to it,
 * polls it every 500 ms for link metrics and the rider list, and hands the results to
 * RideHUDScreen. The session config travels to the service as an intent extra, and the start
 * action depends on isHost. Battery level is read once when the screen opens. Leaving composition
 * unbinds and sends a STOP action. SOS stores a critical hazard at the last GPS fix in the local
 * database, but only while a service instance is held.
 */
package eu.velvira.ui.screens

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.IBinder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import eu.velvira.data.AudioQuality
import eu.velvira.data.Hazard
import eu.velvira.data.Rider
import eu.velvira.data.SessionConfig
import eu.velvira.service.IntercomService
import eu.velvira.util.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ActiveRideScreen(
    config: SessionConfig,
    isHost: Boolean,
    onEndRide: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Service state
    var service by remember { mutableStateOf<IntercomService?>(null) }
    // Set only by the connection callbacks. Together with service it keys the polling effect, so
    // every connect or disconnect restarts that loop.
    var isBound by remember { mutableStateOf(false) }

    // UI state
    var isMuted by remember { mutableStateOf(false) }
    var latencyMs by remember { mutableStateOf(0) }
    var lossPercent by remember { mutableStateOf(0f) }
    var batteryPercent by remember { mutableStateOf(100) }
    var riders by remember { mutableStateOf<List<Rider>>(emptyList()) }

    // Detekuj battery level
    LaunchedEffect(Unit) {
        try {
            // A null receiver registers nothing and just returns the current sticky battery
            // intent, so the level is read once and never refreshed during the ride.
            val batteryStatus = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: 100
            val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: 100
            // For example, level 45 with scale 50 gives 90. A missing intent or a scale of -1
            // falls back to 100.
            batteryPercent = if (scale > 0) (level * 100) / scale else 100
        } catch (e: Exception) {
            Logger.w("Failed to get battery level: ${e.message}")
        }
    }

    // Service connection
    val serviceConnection = remember {
        // remember keeps one instance across recompositions, so unbindService later receives the
        // same object that bindService got.
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                Logger.i("Service connected")
                // If the binder is not a LocalBinder, service stays null while isBound becomes
                // true, so the poll loop runs but updates nothing.
                val localBinder = binder as? IntercomService.LocalBinder
                service = localBinder?.getService()
                isBound = true
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Logger.i("Service disconnected")
                service = null
                isBound = false
            }
        }
    }

    // Start and bind service
    DisposableEffect(Unit) {
        Logger.i("Starting IntercomService")

        // The effect is keyed on Unit, so isHost and config are read only on first composition.
        // Later changes do not restart the service.
        val intent = Intent(context, IntercomService::class.java).apply {
            action = if (isHost) {
                "eu.velvira.START_HOST"
            } else {
                "eu.velvira.START_CLIENT"
            }
            putExtra("session_config", config)
        }

        // Start foreground service
        context.startForegroundService(intent)

        // Bind to service
        val bindRequested = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        onDispose {
            Logger.i("Unbinding and stopping service")
            // bindRequested holds the result of bindService, so unbind runs whenever the binding
            // was registered, whether or not a connection callback has arrived.
            if (bindRequested) {
                context.unbindService(serviceConnection)
            }

            // Stop service
            val stopIntent = Intent(context, IntercomService::class.java).apply {
                action = "eu.velvira.STOP"
            }
            // Stopping happens by sending the STOP action through startService after unbinding,
            // not by calling stopService.
            context.startService(stopIntent)
        }
    }

    // Poll for metrics updates when service is bound
    LaunchedEffect(service, isBound) {
        // When a disconnect clears isBound, the relaunched effect returns here at once. The old
        // loop was already cancelled by the key change.
        if (!isBound) return@LaunchedEffect

        // The loop ends only when the effect is cancelled. delay is its cancellation point.
        while (true) {
            service?.let { svc ->
                val metrics = svc.getMetrics()

                // These overwrite the local state on every poll, so the flip done in onMute is
                // replaced by the service's value within 500 ms.
                isMuted = metrics.isMuted
                latencyMs = metrics.latencyMs
                lossPercent = metrics.packetLossPercent

                // Map riders from service
                riders = svc.getRiders().mapIndexed { index, riderInfo ->
                    val colors = listOf(
                        androidx.compose.ui.graphics.Color(0xFF4CAF50),
                        androidx.compose.ui.graphics.Color(0xFF2196F3),
                        androidx.compose.ui.graphics.Color(0xFFFF9800),
                        androidx.compose.ui.graphics.Color(0xFFE91E63),
                        androidx.compose.ui.graphics.Color(0xFF9C27B0)
                    )
                    // Colors are assigned by list position and cycle every five. For example,
                    // index 6 gives 6 % 5 = 1, the blue entry, so a reordered list recolors
                    // riders.
                    Rider(
                        nodeId = riderInfo.nodeId,
                        name = riderInfo.name,
                        ssrc = riderInfo.ssrc,
                        quality = when {
                            // Quality comes from the overall latency just set, not from the rider,
                            // so every rider gets the same grade: 120 ms gives HD, 200 gives HQ,
                            // 300 gives OK.
                            latencyMs < 150 -> AudioQuality.HD
                            latencyMs < 300 -> AudioQuality.HQ
                            else -> AudioQuality.OK
                        },
                        isMuted = riderInfo.isMuted,
                        isSpeaking = riderInfo.isSpeaking,
                        audioLevel = riderInfo.audioLevel,
                        color = colors[index % colors.size]
                    )
                }
            }

            delay(500) // Update every 500ms
        }
    }

    // Pass callbacks to UI
    val onMute = {
        service?.toggleMute()
        isMuted = !isMuted
        Logger.i("Mute toggled: $isMuted")
    }

    // This does not stop the service itself. That happens in onDispose once this composable leaves
    // composition.
    val onEnd = {
        Logger.i("End ride requested")
        onEndRide()
    }

    // Nothing happens while service is null, for example before the connection callback arrives,
    // even though the service is not otherwise used here.
    val onSos = {
        Logger.w("⚠️ EMERGENCY SOS ACTIVATED!")
        if (service != null) {
            // The scope belongs to this composition, so leaving the screen cancels an SOS that is
            // still in progress.
            scope.launch {
                try {
                    // Get current location
                    val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
                        as? LocationManager

                    // Without fine location permission, the location is null, and only an error
                    // log results.
                    val currentLocation = if (context.checkSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Only the GPS provider's cached fix is used, so the result can be stale
                        // or null.
                        locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    } else null

                    // Log SOS hazard to local database
                    if (currentLocation != null) {
                        // A random UUID keeps repeated SOS presses from colliding. syncedToServer
                        // starts false.
                        val sosHazard = Hazard(
                            id = java.util.UUID.randomUUID().toString(),
                            type = "EMERGENCY_SOS",
                            latitude = currentLocation.latitude,
                            longitude = currentLocation.longitude,
                            description = "Emergency SOS activated! Rider needs immediate assistance!",
                            severity = "CRITICAL",
                            timestamp = System.currentTimeMillis(),
                            reporterId = "local_user",
                            reporterName = "YOU",
                            syncedToServer = false,
                            verified = false
                        )

                        Logger.e("🚨 EMERGENCY: Broadcasting SOS to all riders at (${currentLocation.latitude}, ${currentLocation.longitude})")

                        // The inner try lets a database failure be logged separately while the
                        // outer catch covers location errors.
                        try {
                            val database = eu.velvira.database.RideDatabase.getDatabase(context)
                            database.hazardDao().insertHazard(sosHazard)
                            Logger.i("Emergency SOS logged to local database")
                        } catch (e: Exception) {
                            Logger.e("Failed to log emergency to database", e)
                        }
                    } else {
                        Logger.e("Emergency SOS: No location available")
                    }
                } catch (e: Exception) {
                    Logger.e("Emergency SOS failed", e)
                }
            }
        }
    }

    // onSettings only logs.
    RideHUDScreen(
        riders = riders,
        isMuted = isMuted,
        latencyMs = latencyMs,
        lossPercent = lossPercent,
        batteryPercent = batteryPercent,
        onMute = onMute,
        onEnd = onEnd,
        onSettings = {
            Logger.i("Settings clicked")
        },
        onSos = onSos
    )
}
