/*
 * Both public screens delegate to RideTracking, differing in whether they start a ride, what runs
 * after Stop is confirmed, and whether Leave group can appear. RideTracking binds to
 * RideTrackingService while it is shown. When asked to start, it sends ACTION_START_RIDE only if
 * the database holds no active session. The service's tracking state and live stats drive the
 * speed, status and buttons, and stand in as Stopped and null until the binding delivers a
 * service. The Room session list and its fuel logs fill in the metrics that the stats lack.
 */
package eu.velvira.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import eu.velvira.database.RideDatabase
import eu.velvira.tracking.RideTrackingService
import eu.velvira.tracking.TrackingState
import eu.velvira.ui.screens.trips.ActiveRideMetricsColumn
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** The ride HUD that the Riders tab's Start Ride opens: it starts recording and shows the ride live. */
@Composable
fun RideHudScreen(navController: NavHostController, onNavigateBack: () -> Unit, onStopTracking: () -> Unit) =
    RideTracking(start = true, onBack = onNavigateBack, onStop = onStopTracking, onLeaveGroup = null)

/** The ride being recorded; [isRiding] starts one when none is recorded yet. */
@Composable
fun ActiveRideTrackingScreen(rideId: String, isRiding: Boolean, onNavigateBack: () -> Unit, onLeaveGroup: () -> Unit) =
    RideTracking(start = isRiding, onBack = onNavigateBack, onStop = onNavigateBack, onLeaveGroup = onLeaveGroup)

/**
 * A null onLeaveGroup hides the Leave group button whatever the session's group is.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RideTracking(start: Boolean, onBack: () -> Unit, onStop: () -> Unit, onLeaveGroup: (() -> Unit)?) {
    val context = LocalContext.current
    // Despite the name, this holds the RideDatabase; its rideSessionDao and fuelLogDao are used
    // below.
    val dao = remember { RideDatabase.getDatabase(context) }
    // This stays null until something writes it. Both RideServiceConnection and StopRideAction
    // receive this holder.
    val trackingService = remember { mutableStateOf<RideTrackingService?>(null) }
    val showStopConfirmation = remember { mutableStateOf(false) }
    // The connection is remembered so that the bind call and RideServiceDisposable get the same
    // instance, which Android requires when unbinding.
    val connection = remember { RideServiceConnection(trackingService) }

    DisposableEffect(Unit) {
        // BIND_AUTO_CREATE creates the service if it is not running, so binding works even before
        // any ride has started.
        context.bindService(Intent(context, RideTrackingService::class.java), connection, Context.BIND_AUTO_CREATE)
        RideServiceDisposable(context, connection)
    }
    // Keyed on start, so this runs again if start changes. The active-session query runs on
    // Dispatchers.IO to keep the database read off the main thread.
    LaunchedEffect(start) {
        // A ride still being recorded is shown, not started again.
        if (start && withContext(Dispatchers.IO) { dao.rideSessionDao().getActiveSession() } == null) {
            // Android expects a service started this way to call startForeground promptly after it
            // starts.
            context.startForegroundService(Intent(context, RideTrackingService::class.java).setAction(RideTrackingService.ACTION_START_RIDE))
        }
    }

    val service = trackingService.value
    // remember(service) rebuilds the flow when the binding replaces null with the service. Until
    // then, a placeholder flow holding Stopped gives collectAsState something to read. stats works
    // the same way with null.
    val state = remember(service) { service?.trackingState ?: MutableStateFlow(TrackingState.Stopped) }.collectAsState().value
    val stats = remember(service) { service?.currentStats ?: MutableStateFlow(null) }.collectAsState().value
    // The sessions flow is created once. The active session is the first one with isActive set, or
    // null when there is none.
    val session = remember { dao.rideSessionDao().getAllSessions() }.collectAsState(emptyList()).value.firstOrNull { it.isActive }
    // Keyed on the active session's id, so the fuel logs switch to the current ride when the
    // session changes.
    val fuelLogs = remember(session?.id) { dao.fuelLogDao().getFuelLogsForSessionFlow(session?.id.orEmpty()) }.collectAsState(emptyList()).value

    Scaffold(topBar = {
        TopAppBar(
            title = { Text(session?.name ?: "Ride") },
            navigationIcon = { BackButton(onBack) }
        )
    }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // Shows the speed with no decimals, and 0 until stats arrive; for example, 87.6 shows
            // as "88".
            Text("%.0f".format(stats?.currentSpeedKmh ?: 0.0), style = MaterialTheme.typography.displayLarge, fontWeight = FontWeight.Bold)
            Text("km/h")
            // This when has no else branch, so as an expression it must cover every TrackingState,
            // and a new state needs a branch here.
            Text(
                when (state) {
                    is TrackingState.Recording -> "Recording"
                    is TrackingState.Paused -> "Paused"
                    is TrackingState.Completed -> "Ride saved"
                    is TrackingState.Error -> state.message
                    TrackingState.Stopped -> "Not recording"
                }
            )
            // Each metric prefers live stats, then the stored session, then zero. For example,
            // with stats null and a session distanceKm of 12.345, the distance shows "12.35".
            // Average and max speed come only from stats. The cost sums totalCost over the fuel
            // logs, so 20.5 and 15 give "35.50 €".
            ActiveRideMetricsColumn(
                distance = "%.2f".format(stats?.distanceKm ?: session?.distanceKm ?: 0.0),
                duration = stats?.durationFormatted ?: session?.formattedDuration ?: "0m",
                elevation = "${stats?.elevationGainM ?: session?.elevationGainM ?: 0}",
                avgSpeed = "%.0f".format(stats?.averageSpeed ?: 0f),
                maxSpeed = "%.0f".format(stats?.maxSpeed ?: 0f),
                movingAvg = session?.takeIf { it.movingTimeMs > 0 }?.formattedAvgSpeed ?: "-",
                fuelConsumption = session?.formattedFuelConsumption ?: "N/A",
                fuelConsumed = "%.1f".format(session?.totalFuelLiters ?: 0.0),
                estimatedCost = "%.2f €".format(fuelLogs.sumOf { it.totalCost })
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                // A paused ride shows Resume. Otherwise Pause is enabled only while recording.
                // With no bound service, either click does nothing because of the safe call.
                if (state is TrackingState.Paused) {
                    Button({ service?.resumeRide() }, Modifier.weight(1f)) { Text("Resume") }
                } else {
                    OutlinedButton({ service?.pauseRide() }, Modifier.weight(1f), enabled = state is TrackingState.Recording) { Text("Pause") }
                }
                // Stop only opens the confirmation dialog, and is enabled only while an active
                // session exists.
                Button({ showStopConfirmation.value = true }, Modifier.weight(1f), enabled = session != null) { Text("Stop") }
            }
            // Both conditions must hold: a callback was given and the active session has a
            // groupId.
            if (onLeaveGroup != null && session?.groupId != null) TextButton(onLeaveGroup) { Text("Leave group") }
        }
    }

    // Confirming runs StopRideAction, built from onStop, the service holder and this flag.
    // Dismissing or cancelling only clears the flag.
    if (showStopConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showStopConfirmation.value = false },
            title = { Text("Stop ride?") },
            text = { Text("The ride is saved to your tracks.") },
            confirmButton = { TextButton(StopRideAction(onStop, trackingService, showStopConfirmation)) { Text("Stop ride") } },
            dismissButton = { TextButton({ showStopConfirmation.value = false }) { Text("Cancel") } }
        )
    }
}
