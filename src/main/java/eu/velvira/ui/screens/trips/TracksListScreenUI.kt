/*
 * Shows the rider's tracks with a vehicle filter, a refresh button, recording and saving actions,
 * and a detail callback. The loading flag, error message, selected motorcycle id and track list
 * are MutableState objects held here and also handed to the ReloadTracksAction, which is the one
 * path that loads tracks. Refreshing, changing the filter and the first composition all go through
 * it. Server track records are turned into display TrackInfo values for tracksListContent, with
 * status rows before the list and an empty-state row after it.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.auth.AuthManager
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.managers.TracksSyncManager
import eu.velvira.ui.screens.ReloadTracksAction
import eu.velvira.ui.theme.Spacing

/** The rider's tracks: the rides recorded here and, signed in, those on the server. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TracksListScreenUI(onSaveTrack: () -> Unit, onStartRecording: () -> Unit, onViewDetails: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The manager instance is remembered, so its motorcycles flow is collected from the same
    // object across recompositions.
    val motorcyclesManager = remember { MotorcyclesManager.getInstance(context) }
    val motorcycles = motorcyclesManager.motorcycles.collectAsState()
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val selectedMotorcycleId = remember { mutableStateOf<String?>(null) }
    val tracks = remember { mutableStateOf<List<eu.velvira.api.TrackInfo>>(emptyList()) }
    val reload = remember {
        // The action gets the same state holders the list below reads, so the list follows
        // whatever the action writes into them.
        ReloadTracksAction(scope, TracksSyncManager.getInstance(context), isLoading, error, selectedMotorcycleId, motorcycles, tracks)
    }
    // Runs once when the screen enters composition. Motorcycles are loaded only when signed in,
    // and the tracks are reloaded after that.
    LaunchedEffect(Unit) {
        if (AuthManager.isLoggedIn.value) motorcyclesManager.loadMotorcycles()
        reload()
    }
    // Null when no id is chosen or the chosen motorcycle is no longer in the list; the label then
    // reads "All vehicles".
    val selected = motorcycles.value.firstOrNull { it.id == selectedMotorcycleId.value }
    // With motorcycles a and b, ids is [null, a, b]: null goes to a, a to b, and b back to null.
    // An id missing from the list gives indexOf -1, so the next tap lands on null.
    val onFilterClick = {
        // Each tap moves on to the next motorcycle, then back to all of them.
        val ids = listOf(null) + motorcycles.value.map { it.id }
        selectedMotorcycleId.value = ids[(ids.indexOf(selectedMotorcycleId.value) + 1) % ids.size]
        reload()
    }

    Scaffold(topBar = {
        TopAppBar(title = {}, actions = {
            IconButton(reload) { Icon(Icons.Default.Refresh, "Refresh") }
            IconButton(onStartRecording) { Icon(Icons.Default.FiberManualRecord, "Record") }
            IconButton(onSaveTrack) { Icon(Icons.Default.Save, "Save track") }
        })
    }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            if (isLoading.value) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            // The returned builder is called straight away in this LazyColumn's scope, so its
            // items sit between the status rows and the empty-state row.
            tracksListContent(
                tracks.value.map {
                    // The name falls back to the title and the date to createdAt. 125 minutes
                    // shows "2h 5m", and 45 minutes drops the "0h " prefix to show "45m". With
                    // neither brand nor model the vehicle reads "Motorcycle".
                    TrackInfo(
                        id = it.id, name = it.name ?: it.title, distance = "%.1f km".format(it.distanceKm),
                        duration = "${it.durationMinutes / 60}h ${it.durationMinutes % 60}m".removePrefix("0h "), date = it.date ?: it.createdAt,
                        vehicle = listOfNotNull(it.motorcycleBrand, it.motorcycleModel).joinToString(" ").ifEmpty { "Motorcycle" }
                    )
                },
                selected?.let { "${it.brand} ${it.model}" } ?: "All vehicles",
                onFilterClick,
                onViewDetails
            )()
            // Shown only after loading ends with no tracks, including when an error row is also
            // shown.
            if (!isLoading.value && tracks.value.isEmpty()) item { Text("No rides recorded yet") }
        }
    }
}

@Composable
internal fun TracksListTitle() = Text("My Tracks", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)

@Composable
internal fun SelectedVehicleRow(selectedVehicle: String) = Text(selectedVehicle, style = MaterialTheme.typography.titleSmall)

@Composable
internal fun FilterRow(onFilterClick: () -> Unit) = TextButton(onFilterClick) {
    Icon(Icons.Default.FilterList, null)
    Text("Filter by vehicle")
}

@Composable
internal fun TrackCardContent(track: TrackInfo) {
    Column(Modifier.padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.extraSmall)) {
        Text(track.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
            Text(track.distance)
            Text(track.duration)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            // The icon has no content description, so screen readers skip it.
            Icon(track.vehicleType.icon, null, tint = MaterialTheme.colorScheme.secondary)
            Text(track.vehicle)
            Text(track.date, style = MaterialTheme.typography.bodySmall)
        }
    }
}
