/*
 * Draws a Google Map inside a Compose screen and keeps it in sync with two data sources: rider
 * positions passed in by the caller, and active hazards read as a flow from the local ride
 * database. Both sources redraw their markers in LaunchedEffects keyed on the data and on the map.
 * The map is null until getMapAsync delivers it, so nothing is drawn before then. Tapping the map
 * or the warning button stores a location and opens HazardReportDialog. The dialog's 1–5 severity
 * is turned into a level string and handed to onReportHazard along with the coordinates.
 */
package eu.velvira.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import eu.velvira.database.RideDatabase
import eu.velvira.hazard.IntercomHazardType
import eu.velvira.location.RiderLocation
import eu.velvira.managers.POI
import kotlinx.coroutines.launch

// Marker hues (degrees on the color wheel)
private const val HUE_BLUE = 240f
/**
 * Orange marks medium-severity hazards.
 */
private const val HUE_ORANGE = 30f
/**
 * Red is shared by "high" and "critical" hazards.
 */
private const val HUE_RED = 0f
/**
 * Yellow is the fallback for "low" and for any severity text that is not recognised.
 */
private const val HUE_YELLOW = 60f

/**
 * myLatitude and myLongitude serve two purposes: they center the camera once when the map is
 * ready, and they are the preferred report location for the button. onReportHazard receives the
 * type, latitude, longitude, level string and a description, or null when the description is
 * blank.
 */
@Composable
fun EnhancedMapScreen(
    riderLocations: List<RiderLocation> = emptyList(),
    myLatitude: Double? = null,
    myLongitude: Double? = null,
    showRoutes: Boolean = false,
    showPOIs: Boolean = false,
    showHazards: Boolean = true,
    showGroupRides: Boolean = false,
    onReportHazard: (IntercomHazardType, Double, Double, String, String?) -> Unit = { _, _, _, _, _ -> },
    onPOIClick: (POI) -> Unit = {}
) {
    // Both the database handle and the coroutine scope are remembered, so recomposition does not
    // look them up again.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val database = remember { RideDatabase.getDatabase(context) }
    // The initial empty list means no hazard markers and no hazard count appear until the DAO flow
    // emits its first value.
    val hazards by database.hazardDao().getAllActiveHazards()
        .collectAsState(initial = emptyList())

    // map is assigned only inside the getMapAsync callback, and that assignment is what restarts
    // both marker effects.
    var map by remember { mutableStateOf<GoogleMap?>(null) }
    // mapView is held here so the dispose block can reach the view created in the AndroidView
    // factory.
    var mapView by remember { mutableStateOf<MapView?>(null) }
    // Keyed on Unit, so the effect runs once; it pauses and then destroys the MapView, balancing
    // the onCreate and onResume calls made in the factory.
    DisposableEffect(Unit) {
        onDispose {
            mapView?.onPause()
            mapView?.onDestroy()
        }
    }
    // The dialog is shown only when this flag is true and selectedHazardLocation is non-null.
    var showHazardReportDialog by remember { mutableStateOf(false) }
    var selectedHazardLocation by remember { mutableStateOf<LatLng?>(null) }

    // Track markers for updating
    val riderMarkers = remember { mutableStateMapOf<Int, Marker>() }
    // Both maps exist only so that the previous markers can be removed before each full redraw.
    val hazardMarkers = remember { mutableStateMapOf<String, Marker>() }

    // Update rider positions on map
    LaunchedEffect(riderLocations, map) {
        // Nothing is drawn while map is still null. This effect reruns when riderLocations
        // changes and when the map arrives.
        map?.let { gMap ->
            // Clear old rider markers
            riderMarkers.values.forEach { it.remove() }
            // Clearing after removal leaves no handles to markers that have already been taken off
            // the map.
            riderMarkers.clear()

            // Add current rider positions
            riderLocations.forEach { rider ->
                val marker = gMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(rider.latitude, rider.longitude))
                        .title("Rider ${rider.nodeId}")
                        .snippet("${rider.distanceMeters}m away • ${rider.getSpeedKmh().toInt()} km/h")
                        .icon(BitmapDescriptorFactory.defaultMarker(HUE_BLUE))
                )
                // addMarker can return null, and only returned markers are tracked. The snippet
                // truncates speed, so 250 m at 36.7 km/h reads "250m away • 36 km/h".
                marker?.let { riderMarkers[rider.nodeId] = it }
            }
        }
    }

    // Update hazard markers on map
    LaunchedEffect(hazards, map) {
        // This reruns whenever the hazard flow emits or the map first arrives, and it redraws
        // every hazard from scratch.
        map?.let { gMap ->
            // Clear old hazard markers
            hazardMarkers.values.forEach { it.remove() }
            hazardMarkers.clear()

            // Add current hazards
            hazards.forEach { hazard ->
                val color = when (hazard.severity.lowercase()) {
                    "medium" -> HUE_ORANGE
                    "high" -> HUE_RED
                    "critical" -> HUE_RED
                    else -> HUE_YELLOW
                }

                // The color above compares lowercased severity, so "High" gives red and "Medium"
                // orange. The snippet shows the description, or "Reported by" with the reporter
                // name or "Unknown" when there is no description.
                val marker = gMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(hazard.latitude, hazard.longitude))
                        .title("${hazard.typeEmoji} ${hazard.formattedType}")
                        .snippet(hazard.description ?: "Reported by ${hazard.reporterName ?: "Unknown"}")
                        .icon(BitmapDescriptorFactory.defaultMarker(color))
                )
                // Markers are keyed by hazard id so the next redraw can remove them.
                marker?.let { hazardMarkers[hazard.id] = it }
            }
        }
    }

    // The button sits at the start edge with 80dp of bottom padding so it stays clear of the map's
    // own controls.
    Scaffold(
        floatingActionButton = {
            // Hazard report FAB
            FloatingActionButton(
                onClick = {
                    if (myLatitude != null && myLongitude != null) {
                        // The device position is used first when both coordinates are known.
                        selectedHazardLocation = LatLng(myLatitude, myLongitude)
                        showHazardReportDialog = true
                    } else {
                        // Fall back to the center of the visible map
                        val target = map?.cameraPosition?.target
                        // cameraPosition is read only when the map has loaded; before that, the
                        // target is null and the toast is shown instead.
                        if (target != null) {
                            selectedHazardLocation = target
                            showHazardReportDialog = true
                        } else {
                            Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                modifier = Modifier.padding(bottom = 80.dp, start = 16.dp),
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = "Report Hazard"
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Start
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The factory runs once, so the MapView lifecycle is driven by hand here: onCreate
            // with no saved state, then onResume.
            AndroidView(
                factory = { ctx ->
                    MapView(ctx).apply {
                        onCreate(null)
                        onResume()
                        // Storing the view before the async call means it can be disposed even if
                        // the map never loads.
                        mapView = this
                        // This callback runs later, on its own schedule; setting map here is what
                        // triggers the rider and hazard effects.
                        getMapAsync { googleMap ->
                            map = googleMap
                            googleMap.apply {
                                uiSettings.apply {
                                    isZoomControlsEnabled = true
                                    isMyLocationButtonEnabled = true
                                    isScrollGesturesEnabled = true
                                    isZoomGesturesEnabled = true
                                }

                                // Set map type
                                mapType = GoogleMap.MAP_TYPE_NORMAL

                                // Center on current location
                                scope.launch {
                                    // The camera moves to zoom 15 only if both coordinates were
                                    // known when the factory ran. Later location changes do not
                                    // re-center the camera from here.
                                    myLatitude?.let { lat ->
                                        myLongitude?.let { lng ->
                                            moveCamera(CameraUpdateFactory.newLatLngZoom(
                                                LatLng(lat, lng), 15f
                                            ))
                                        }
                                    }
                                }

                                // Handle map clicks for hazard reporting
                                setOnMapClickListener { latLng ->
                                    selectedHazardLocation = latLng
                                    // A tap replaces any earlier selected point and opens the
                                    // dialog at the tapped position.
                                    showHazardReportDialog = true
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            // Map overlays
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .align(Alignment.TopCenter),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                // The overlay shows counts only, and each count line appears only while its list
                // is non-empty.
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "Map View",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )

                    // The count comes from the parameter list, not the marker map, so riders whose
                    // marker failed to add are still counted.
                    if (riderLocations.isNotEmpty()) {
                        Text(
                            text = "Riders nearby: ${riderLocations.size}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }

                    if (hazards.isNotEmpty()) {
                        Text(
                            text = "Active hazards: ${hazards.size}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.tertiary
                        )
                    }
                }
            }
        }
    }

    // Hazard report dialog
    if (showHazardReportDialog && selectedHazardLocation != null) {
        // The enclosing check keeps selectedHazardLocation non-null here. Severity maps as 1 or 2
        // to "low", 3 to "medium", 4 to "high" and 5 to "critical". A blank description such as "
        // " is sent as null.
        HazardReportDialog(
            location = selectedHazardLocation!!,
            onDismiss = { showHazardReportDialog = false },
            onReport = { type, severity, description ->
                val level = when (severity) { 1, 2 -> "low"; 3 -> "medium"; 4 -> "high"; else -> "critical" }
                onReportHazard(type, selectedHazardLocation!!.latitude, selectedHazardLocation!!.longitude, level, description.ifBlank { null })
                showHazardReportDialog = false
            }
        )
    }
}

/**
 * Draws a 20dp secondary-tinted icon beside "label: value" text; for example, label "Speed" and
 * value "30" show "Speed: 30".
 */
@Composable
fun InfoChip(
    icon: ImageVector,
    label: String,
    value: String
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.secondary
        )
        Text(
            text = "$label: $value",
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Keeps its own type, severity and description state and returns severity as a raw 1–5 Int. The
 * location is only displayed here and is not passed back.
 */
@Composable
fun HazardReportDialog(
    location: LatLng,
    onDismiss: () -> Unit,
    onReport: (IntercomHazardType, Int, String) -> Unit
) {
    // The dialog leaves composition when it is hidden, so each opening starts again from POTHOLE,
    // severity 3 and an empty description.
    var selectedType by remember { mutableStateOf(IntercomHazardType.POTHOLE) }
    var severity by remember { mutableStateOf(3) }
    var description by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Report Hazard") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Coordinates are shown to four decimals, so 52.520008 reads "52.5200".
                Text(
                    text = "Location: ${"%.4f".format(location.latitude)}, ${"%.4f".format(location.longitude)}",
                    style = MaterialTheme.typography.bodySmall
                )

                // Type selection
                Text("Type:", style = MaterialTheme.typography.labelMedium)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Only these three types are offered, even though the enum may define more.
                    listOf(
                        IntercomHazardType.POTHOLE,
                        IntercomHazardType.POLICE,
                        IntercomHazardType.ACCIDENT
                    ).forEach { type ->
                        FilterChip(
                            selected = selectedType == type,
                            onClick = { selectedType = type },
                            label = {
                                Text(when(type) {
                                    // The else branch is required because a when used as a value
                                    // must cover every enum constant; other types would show their
                                    // enum name.
                                    IntercomHazardType.POTHOLE -> "🕳️ Pothole"
                                    IntercomHazardType.POLICE -> "🚔 Police"
                                    IntercomHazardType.ACCIDENT -> "🚨 Accident"
                                    else -> type.name
                                })
                            }
                        )
                    }
                }

                // Severity
                Text("Severity: $severity", style = MaterialTheme.typography.labelMedium)
                // Three steps across 1..5 give stops at 1, 2, 3, 4 and 5. Values snap to those
                // stops, so toInt yields whole 1–5 severities.
                Slider(
                    value = severity.toFloat(),
                    onValueChange = { severity = it.toInt() },
                    valueRange = 1f..5f,
                    steps = 3
                )

                // Description
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Description (optional)") },
                    maxLines = 2
                )
            }
        },
        confirmButton = {
            Button(onClick = { onReport(selectedType, severity, description) }) {
                // The confirm button only reports; closing the dialog is left to the caller's
                // onReport, which clears the show flag.
                Text("Report")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls onDismiss, the same path as tapping outside the dialog.
                Text("Cancel")
            }
        }
    )
}
