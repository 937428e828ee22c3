/*
 * Shows one recorded ride as a scrolling detail screen. TrackDetailScreen loads the session, its
 * track points and its fuel logs on the IO dispatcher into remembered Compose state. It shows a
 * spinner until the session arrives, then a list of map, stats, insights and fuel cards. Two
 * top-bar actions raise share and export dialogs, which read that same state. StatItem draws one
 * labelled value, and FuelLogItem draws one fuel entry.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.velvira.data.FuelLog
import eu.velvira.data.RideSession
import eu.velvira.data.TrackPoint
import eu.velvira.database.RideDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Until the session loads, this composes only the spinner and returns early, so neither the list
 * nor the dialogs exist while session is null. Track points and fuel logs may still be empty when
 * the session appears, since each callback sets its own state independently.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackDetailScreen(trackId: String, onBack: () -> Unit = {}, onNavigateToMap: ((String) -> Unit)? = null) {
    val context = LocalContext.current
    val database = RideDatabase.getDatabase(context)

    // Null means the data is still loading. The loader's first callback sets it, which triggers a
    // recomposition that moves past the spinner.
    var session by remember { mutableStateOf<RideSession?>(null) }
    var trackPoints by remember { mutableStateOf<List<TrackPoint>>(emptyList()) }
    var fuelLogs by remember { mutableStateOf<List<FuelLog>>(emptyList()) }
    // These flags are set by the top-bar actions and cleared by each dialog's dismiss, cancel or
    // confirm callback.
    var showShareDialog by remember { mutableStateOf(false) }
    var showExportDialog by remember { mutableStateOf(false) }

    // Load the session, its points and fuel logs off the main thread
    LaunchedEffect(trackId) {
        // The effect is keyed on trackId, so a new id cancels the running load and starts another.
        // The callbacks write Compose state from the IO dispatcher, and the screen shows the new
        // values on the next recomposition.
        withContext(Dispatchers.IO) {
            loadTrackData(database, trackId, { session = it }, { trackPoints = it }, { fuelLogs = it })
        }
    }

    // currentSession is a non-null snapshot for the list below. The bare return leaves the
    // composable after emitting only the centered spinner.
    val currentSession = session ?: run {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { trackDetailNavigationIcon(onBack) },
                actions = { trackDetailActions({ showShareDialog = true }, { showExportDialog = true }) }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // The map card is marked active only when a navigation callback was supplied. Its
                // click forwards trackId, not the session's own id.
                MapCard(currentSession.id, onNavigateToMap != null) {
                    onNavigateToMap?.invoke(trackId)
                }
            }

            item {
                TrackStatsCard(currentSession)
            }

            item {
                TrackInsightsCard(
                    session = currentSession,
                    trackPoints = trackPoints,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // The heading and entries appear only when at least one log exists. All logs share one
            // lazy item, so they are composed together instead of one item per log.
            if (fuelLogs.isNotEmpty()) {
                item {
                    Text("Fuel Logs", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }

                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        fuelLogs.forEach { log ->
                            FuelLogItem(log)
                        }
                    }
                }
            }

            item {
                Divider()
            }
        }
    }

    // The confirm button passes the nullable session state, not currentSession. Its trailing
    // lambda is how shareTrackAction closes the dialog.
    if (showShareDialog) {
        AlertDialog(
            onDismissRequest = { showShareDialog = false },
            confirmButton = {
                Button(onClick = {
                    shareTrackAction(session, context) { showShareDialog = false }
                }) {}
            },
            dismissButton = {
                TextButton(onClick = { showShareDialog = false }) {}
            },
            title = {},
            text = {
                Column {
                    Text("Share this track with:")
                    Spacer(modifier = Modifier.height(8.dp))
                    // The delegated var cannot be smart-cast, so it is copied to a local before
                    // the null check.
                    val sess = session
                    if (sess != null) {
                        // String.format uses the default locale, so the decimal separator can
                        // vary; 12.3456 gives "12.35 km" with a dot separator.
                        val distanceText = "%.2f km".format(sess.distanceKm)
                        // This is integer division, so partial minutes are dropped: 150000 ms
                        // gives "2 minutes".
                        val durationText = "${sess.durationMs / 60000} minutes"
                        // Multiplying by 3.6 converts metres per second to km/h: 10 m/s gives
                        // "36.0 km/h".
                        val avgSpeed = "%.1f km/h".format(sess.averageSpeed * 3.6f)
                        Text(
                            "Distance: $distanceText\nDuration: $durationText\nAvg Speed: $avgSpeed",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        )
    }

    // The export receives whatever trackPoints currently holds, which may still be empty if the
    // points have not finished loading.
    if (showExportDialog) {
        AlertDialog(
            onDismissRequest = { showExportDialog = false },
            confirmButton = {
                Button(onClick = {
                    exportTrackAction(session, context, trackPoints) { showExportDialog = false }
                }) {}
            },
            dismissButton = {
                TextButton(onClick = { showExportDialog = false }) {}
            },
            title = {},
            text = {}
        )
    }
}


/**
 * Stacks a secondary-tinted icon, a faded small label and a bold value, all centered horizontally.
 * The icon has no content description, so the label carries the meaning.
 */
@Composable
fun StatItem(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.secondary
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            fontSize = 12.sp
        )
        Text(
            text = value,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws one fuel entry in three parts: a pump icon on the left, date and details in the middle,
 * and the total cost on the right.
 */
@Composable
fun FuelLogItem(log: FuelLog) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                imageVector = Icons.Default.LocalGasStation,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.secondary
            )

            // Weight 1f lets this middle column take the leftover width, which pushes the cost
            // column to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                // A new formatter is built on each composition, and timestamp is read as epoch
                // milliseconds. Month names follow the default locale.
                val dateFormat = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault())
                Text(
                    text = dateFormat.format(Date(log.timestamp)),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Rounds to one decimal, so 12.34 liters shows as "12.3 L".
                    Text(
                        text = "%.1f L".format(log.liters),
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    )
                    // The euro sign is fixed text, whatever the device locale.
                    Text(
                        text = "%.2f €/L".format(log.pricePerLiter),
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    )
                    // A null odometer or location is simply omitted, with no placeholder text.
                    log.odometer?.let { odo ->
                        Text(
                            text = "$odo km",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                        )
                    }
                }
                log.location?.let { location ->
                    Text(
                        text = location,
                        modifier = Modifier.padding(top = 2.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                }
            }

            Column(horizontalAlignment = Alignment.End) {
                // totalCost is shown exactly as stored; nothing here recomputes it from liters and
                // pricePerLiter.
                Text(
                    text = "%.2f €".format(log.totalCost),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.secondary,
                    fontSize = 16.sp
                )
            }
        }
    }
}
