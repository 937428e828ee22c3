/*
 * Shows points of interest near the rider's current location, filtered by a category and a radius,
 * and lets the rider add a POI at the current position. POIsScreen collects the location flow and
 * rebuilds a SearchAction from the latest location, filters and state holders. That search runs on
 * filter changes, on the first location fix, on Refresh and after a successful add.
 * PoiDetailScreen loads one POI by id and passes it to POIDetailScreen, which offers directions, a
 * call and a 1–5 rating. Every POIManager call gives a Result, handled by onSuccess and onFailure
 * or by fold.
 */
package eu.velvira.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import eu.velvira.LocationService
import eu.velvira.managers.POI
import eu.velvira.managers.POICategory
import eu.velvira.managers.POIManager
import eu.velvira.managers.POIRequest
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

// The POI screens of the Map tab: search near the rider by category and radius, add, detail, rate.

@Composable
fun POIsScreen(onBackClick: () -> Unit, onPoiSelected: (POI) -> Unit, onNavigateToHazards: (() -> Unit)? = null) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The flow is remembered so the same one is collected across recompositions. The value is null
    // until the first fix.
    val location = remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null).value
    val categories = remember { mutableStateOf<List<POICategory>>(emptyList()) }
    // An empty id means all categories, matching the id of the "All" chip.
    val selectedCategory = remember { mutableStateOf("") }
    // Radius in km, with a default that matches one of the chips.
    val searchRadius = remember { mutableStateOf(20) }
    val pois = remember { mutableStateOf<List<POI>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showAdd = remember { mutableStateOf(false) }
    // Rebuilt on every composition, so Refresh and the effects always use the current coordinates
    // and filters. The coordinates are null before the first fix.
    val search = SearchAction(location?.latitude, location?.longitude, scope, isLoading, errorMessage, context, searchRadius, selectedCategory, pois)
    // Categories load once. If that fails, only "All" is shown and the add dialog has no category,
    // so its Add button stays disabled.
    LaunchedEffect(Unit) { POIManager.getPOICategories(context).onSuccess { categories.value = it } }
    // The key is location != null rather than the location, so the search runs again when the
    // first fix arrives but not on every later position. It also runs on each category or radius
    // change.
    LaunchedEffect(location != null, selectedCategory.value, searchRadius.value) { search() }
    Scaffold(
        topBar = {
            BackBar("Points of Interest", onBackClick) {
                // The hazards button appears only when a callback was given.
                onNavigateToHazards?.let { IconButton(onClick = it) { Icon(Icons.Default.Warning, contentDescription = "Hazards") } }
                // A manual search with the current filters and position.
                IconButton(onClick = search) { Icon(Icons.Default.Refresh, contentDescription = "Search") }
            }
        },
        floatingActionButton = {
            if (location != null) FloatingActionButton(onClick = { showAdd.value = true }) { Icon(Icons.Default.Add, contentDescription = "Add POI") }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // A pseudo category with an empty id is put first. trim() drops the space left by a
            // blank icon, e.g. icon "" and name "All" give "All".
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = Spacing.medium), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                (listOf(POICategory("", "All", "")) + categories.value).forEach { c ->
                    FilterChip(selectedCategory.value == c.id, { selectedCategory.value = c.id }, label = { Text("${c.icon} ${c.name}".trim()) })
                }
            }
            // Radius chips: picking one changes searchRadius, which restarts the search through
            // the effect key.
            Row(Modifier.padding(horizontal = Spacing.medium), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                // Only these three radii can be chosen.
                listOf(5, 20, 50).forEach { km -> FilterChip(searchRadius.value == km, { searchRadius.value = km }, label = { Text("$km km") }) }
            }
            when {
                // The first matching case shows one status line. The list below is still drawn, so
                // earlier results stay visible during a search.
                location == null -> Text("Waiting for your location…", Modifier.padding(Spacing.medium))
                isLoading.value -> Text("Searching…", Modifier.padding(Spacing.medium))
                errorMessage.value != null -> Text(errorMessage.value!!, Modifier.padding(Spacing.medium), color = MaterialTheme.colorScheme.error)
                pois.value.isEmpty() -> Text("No places found nearby", Modifier.padding(Spacing.medium))
            }
            // Rows come from POIsScreenLazyListContent, which receives the results and the
            // selection callback.
            LazyColumn(
                contentPadding = PaddingValues(Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small),
                content = POIsScreenLazyListContent(pois, onPoiSelected)
            )
        }
    }
    // Shown only with a fix, so the location captured below is non-null.
    if (showAdd.value && location != null) {
        // On Add, the form values are passed in and the POI is saved in the screen's scope.
        AddPOIDialog(categories.value, onDismiss = { showAdd.value = false }) { name, category, address, notes ->
            scope.launch {
                // The POI gets the rider's current coordinates, not a position from the address.
                // Success closes the dialog and searches again so the new place can appear.
                // Failure shows the error and also closes the dialog, which drops the entered
                // text.
                POIManager.addPOI(context, POIRequest(name, category, location.latitude, location.longitude, address = address, notes = notes))
                    .onSuccess { showAdd.value = false; search() }
                    .onFailure { errorMessage.value = it.message; showAdd.value = false }
            }
        }
    }
}

/**
 * The form for a new POI. Add is enabled only with a non-blank name and a chosen category, and a
 * blank address or blank notes are passed as null.
 */
@Composable
private fun AddPOIDialog(categories: List<POICategory>, onDismiss: () -> Unit, onAdd: (String, String, String?, String?) -> Unit) {
    // These values are remembered inside the dialog, so they start empty each time it opens after
    // leaving composition.
    val name = remember { mutableStateOf("") }
    // Preselects the first category. remember has no key, so categories arriving after the dialog
    // opened do not change it.
    val category = remember { mutableStateOf(categories.firstOrNull()?.id ?: "") }
    val address = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    // Dismissing outside the dialog and Cancel both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add POI at your position") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
                // Required: Add stays disabled while the name is blank.
                OutlinedTextField(name.value, { name.value = it }, label = { Text("Name") })
                // Category chips scroll sideways when they do not fit.
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                    // No "All" chip here, so a real category must be picked.
                    categories.forEach { c -> FilterChip(category.value == c.id, { category.value = c.id }, label = { Text(c.name) }) }
                }
                // Optional: blank becomes null on Add.
                OutlinedTextField(address.value, { address.value = it }, label = { Text("Address") })
                // Optional: blank becomes null on Add.
                OutlinedTextField(notes.value, { notes.value = it }, label = { Text("Notes") })
            }
        },
        confirmButton = {
            Button(onClick = { onAdd(name.value, category.value, address.value.ifBlank { null }, notes.value.ifBlank { null }) }, enabled = name.value.isNotBlank() && category.value.isNotEmpty()) { Text("Add") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * A tappable summary card for one POI.
 */
@Composable
fun POICard(poi: POI, onClick: () -> Unit) = Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
    // Name, a facts line and the address, each on its own line.
    Column(Modifier.padding(Spacing.medium)) {
        Text(poi.name, style = MaterialTheme.typography.titleMedium)
        // Missing values are dropped before joining, e.g. category "fuel_station", distance 3.24
        // and no rating give "fuel station · 3.2 km". %.1f uses the default locale.
        Text(listOfNotNull(poi.category.replace('_', ' '), poi.distance?.let { "%.1f km".format(it) }, poi.rating?.let { "%.1f ★".format(it) }).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        // Shown only when the POI has an address.
        poi.address?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    }
}

/** The detail of one POI: its facts, a way there, a call, and the rider's rating. */
@Composable
fun POIDetailScreen(poi: POI, onBack: () -> Unit) {
    // Context is used both to start the maps and dialer activities and to call POIManager.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the result of the last rating: the returned value or the error message.
    val message = remember { mutableStateOf<String?>(null) }
    // The top bar shows the POI's name and a back button.
    Scaffold(topBar = { BackBar(poi.name, onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            // Underscores become spaces and the first letter is uppercased, e.g. "fuel_station"
            // becomes "Fuel station".
            Text(poi.category.replace('_', ' ').replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.titleMedium)
            // Only facts that are present get a line. A rating without reviewCount shows 0, e.g.
            // "Rating 4.5 (0)".
            listOfNotNull(
                poi.distance?.let { "%.1f km away".format(it) }, poi.address, poi.phone, poi.website, poi.openingHours?.let { "Open: $it" },
                poi.rating?.let { "Rating %.1f (%d)".format(it, poi.reviewCount ?: 0) }, poi.notes, poi.addedBy?.let { "Added by $it" }
            ).forEach { Text(it) }
            // Navigate is always there; Call appears only when there is a phone number.
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                // A geo URI with the coordinates both as centre and as query, so a maps app can
                // put a pin there. NEW_TASK allows starting the activity from a context that is
                // not an activity.
                Button(onClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${poi.latitude},${poi.longitude}?q=${poi.latitude},${poi.longitude}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }) { Text("Navigate") }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                poi.phone?.let { phone ->
                    OutlinedButton(onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }) { Text("Call") }
                }
            }
            // The five buttons below send a rating.
            Text("Rate this place", style = MaterialTheme.typography.labelLarge)
            // Each button sends its own star count from 1 to 5. fold shows the success value or
            // the failure's message.
            Row {
                (1..5).forEach { stars ->
                    TextButton(onClick = { scope.launch { message.value = POIManager.ratePOI(context, poi.id, stars).fold({ it }, { it.message }) } }) { Text("$stars★") }
                }
            }
            // The message stays until the next rating replaces it.
            message.value?.let { Text(it) }
        }
    }
}

/** poi_detail/{id}: loads the POI from pois.php, then shows its detail. */
@Composable
fun PoiDetailScreen(poiId: String, navController: NavController) {
    // Context for the POIManager lookup.
    val context = LocalContext.current
    // Null until the lookup succeeds.
    val poi = remember { mutableStateOf<POI?>(null) }
    // Set only on failure, and shown in place of "Loading…".
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on poiId, so a new id loads again.
    LaunchedEffect(poiId) { POIManager.getPOIDetails(context, poiId).onSuccess { poi.value = it }.onFailure { error.value = it.message } }
    // Until the POI arrives, a placeholder screen shows the error or "Loading…". Both screens go
    // back by popping the back stack.
    poi.value?.let { POIDetailScreen(it) { navController.popBackStack() } }
        ?: Scaffold(topBar = { BackBar("Point of Interest", { navController.popBackStack() }) }) { padding ->
            Text(error.value ?: "Loading…", Modifier.padding(padding).padding(Spacing.medium))
        }
}
