/*
 * Keeps the rider's current position from LocationService in riderPosition, which every screen
 * here reads as Compose state. HazardReportScreen waits for that position, then opens the report
 * dialog and hands the filled report to IntercomHazardHandler. HazardList reads active hazards
 * from the RideDatabase hazard table as a Flow and turns them into HazardItem rows drawn by
 * HazardRow. A tap on a row opens a dialog whose buttons call HazardsSyncManager and show the
 * outcome above the list. HazardListScreen wraps the list with a sync button and a report button.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.google.android.gms.maps.model.LatLng
import eu.velvira.LocationService
import eu.velvira.data.Hazard
import eu.velvira.database.RideDatabase
import eu.velvira.managers.HazardsSyncManager
import eu.velvira.ui.screens.BackBar
import eu.velvira.ui.screens.HazardReportDialog
import eu.velvira.ui.screens.IntercomHazardHandler
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

// The hazard screens of the Map tab: report at the rider's position, and the list of active hazards.

@Composable
private fun riderPosition(): android.location.Location? {
    val context = LocalContext.current
    // The flow is made once per composition and collected as state. The value is null until the
    // first location arrives, and each new location recomposes the caller.
    return remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null).value
}

/** hazard_report: the report form at the rider's position; the hazard is stored, then the screen closes. */
@Composable
fun HazardReportScreen(navController: NavController) {
    // The dialog opens only after a position arrives; until then the page shows the waiting line.
    val position = riderPosition()
    Scaffold(topBar = { BackBar("Report Hazard", { navController.popBackStack() }) }) { padding ->
        Text(if (position == null) "Waiting for your location…" else "At your position", Modifier.padding(padding).padding(Spacing.medium))
    }
    if (position != null) {
        // While the dialog is open, its coordinates follow the latest position; dismissing it
        // leaves the screen as well.
        HazardReportDialog(LatLng(position.latitude, position.longitude), onDismiss = { navController.popBackStack() }) { type, severity, description ->
            val level = when (severity) { 1, 2 -> "low"; 3 -> "medium"; 4 -> "high"; else -> "critical" }
            // Uses the position at the moment of submitting; a blank description is sent as null.
            IntercomHazardHandler(navController).report(type, position.latitude, position.longitude, level, description.ifBlank { null })
            navController.popBackStack()
        }
    }
}

/** The active hazards of the local table, newest first; a tap offers confirm, resolved and delete. */
@Composable
fun HazardList(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the query's Flow is made once; the list is empty until the first emission and
    // follows each later one.
    val hazards = remember { RideDatabase.getDatabase(context).hazardDao().getAllActiveHazards() }.collectAsState(initial = emptyList()).value
    val position = riderPosition()
    val selected = remember { mutableStateOf<Hazard?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    // Rows are built in the same order as hazards, which lets a row's index pick the matching
    // Hazard back out on tap. With a position, the location reads as a distance, so 2.34 becomes
    // 2.3 km away; without one, it shows the coordinates to four decimals.
    val items = hazards.map { h ->
        HazardItem(
            type = "${h.typeEmoji} ${h.formattedType}",
            location = position?.let { "%.1f km away".format(h.getDistanceFromLocation(it.latitude, it.longitude)) } ?: "%.4f, %.4f".format(h.latitude, h.longitude),
            confirms = if (h.verified) "Verified" else "Unverified",
            status = h.severity
        )
    }
    LazyColumn(modifier, contentPadding = PaddingValues(Spacing.medium)) {
        // The outcome of the last dialog action sits at the top of the list.
        message.value?.let { item { Text(it) } }
        // HazardRow passes the index as text, so it is turned back into an Int here.
        hazardListContent(items) { index -> selected.value = hazards[index.toInt()] }
    }
    // The dialog is open exactly while a hazard is selected; dismissing it clears the selection.
    selected.value?.let { hazard ->
        val sync = HazardsSyncManager.getInstance(context)
        // Each action button closes the dialog first, then runs its call on the screen scope. The
        // hazard was captured beforehand, so clearing the selection doesn't lose its id. A true
        // result shows, for example, Resolved: followed by the type; false shows Resolved failed.
        @Composable
        fun act(label: String, call: suspend () -> Boolean) = TextButton(onClick = {
            selected.value = null
            scope.launch { message.value = if (call()) "$label: ${hazard.formattedType}" else "$label failed" }
        }) { Text(label) }
        AlertDialog(
            onDismissRequest = { selected.value = null },
            title = { Text("${hazard.typeEmoji} ${hazard.formattedType}") },
            text = { Text(hazard.description ?: "Reported by ${hazard.reporterName ?: "Unknown"}") },
            confirmButton = { act("Confirmed") { sync.verifyHazard(hazard.id, "confirmed") } },
            dismissButton = {
                act("Resolved") { sync.verifyHazard(hazard.id, "resolved") }
                act("Deleted") { sync.deleteHazard(hazard.id) }
            }
        )
    }
}

/** One row of [hazardListContent]; a tap hands on the row's index into the list. */
@Composable
internal fun HazardRow(hazards: List<HazardItem>, onHazardClick: (String) -> Unit, index: Int) = with(hazards[index]) {
    // The supporting line joins location and verification text, for example 2.3 km away ·
    // Verified.
    ListItem(
        headlineContent = { Text(type) },
        supportingContent = { Text("$location · $confirms") },
        trailingContent = { Text(status) },
        modifier = Modifier.clickable { onHazardClick(index.toString()) }
    )
}

@Composable
fun HazardListScreen(navController: NavController, onNavigateToReport: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val position = riderPosition()
    Scaffold(
        topBar = {
            BackBar("Hazards", { navController.popBackStack() }) {
                // Sync is offered only once the position is known, since fullSync needs its
                // coordinates; its result isn't shown.
                if (position != null) IconButton(onClick = {
                    scope.launch { HazardsSyncManager.getInstance(context).fullSync(position.latitude, position.longitude) }
                }) { Icon(Icons.Default.Sync, contentDescription = "Sync hazards") }
            }
        },
        floatingActionButton = { FloatingActionButton(onClick = onNavigateToReport) { Icon(Icons.Default.Warning, contentDescription = "Report Hazard") } }
    ) { padding -> HazardList(Modifier.fillMaxSize().padding(padding)) }
}

/** The Hazards tab's sheet of the map. */
@Composable
fun HazardsSheet() = HazardList(Modifier.fillMaxSize())
