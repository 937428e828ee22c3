/*
 * Holds the Map tab's route screens: the saved-routes list, a route's detail and the new-route
 * editor. The list asks loadRoutesList to fill MutableState holders that the screen owns.
 * loadRoutesList fetches routes through RouteManager and keeps only the rider's own routes and
 * favourites. The detail screen loads the route and its favourite flag whenever routeId changes,
 * and toggles the favourite through RouteManager. The editor collects positions the rider adds,
 * sums the straight-line distance between them, and posts a SaveRouteRequest through ApiClient,
 * going back only on success.
 */
package eu.velvira.ui.screens

import android.location.Location
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavController
import eu.velvira.LocationService
import eu.velvira.api.ApiClient
import eu.velvira.api.RouteDetail
import eu.velvira.api.RouteInfo
import eu.velvira.api.SaveRouteRequest
import eu.velvira.api.Waypoint
import eu.velvira.auth.AuthManager
import eu.velvira.data.RouteDifficulty
import eu.velvira.data.WaypointType
import eu.velvira.tracking.RouteManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The route screens of the Map tab: the rider's saved routes, a route's detail, the editor.

/** The rider's saved routes: those the rider made and those the rider marked as favourite. */
fun loadRoutesList(
    scope: CoroutineScope,
    routeManager: RouteManager,
    isRefreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    routes: MutableState<List<RouteInfo>>,
    isLoading: MutableState<Boolean>
) {
    // isRefreshing is raised before the coroutine starts, so the UI sees it at once. isLoading and
    // isRefreshing are both cleared after either outcome. error is cleared only on success. After
    // a failure, routes keeps its previous list.
    isRefreshing.value = true
    scope.launch {
        // Read once, when the load starts. With no signed-in user it is null, and the filter keeps
        // favourites plus any route whose author userId equals null.
        val me = AuthManager.currentUser.value?.id
        // The filtering happens on the client over whatever getRoutes(1, 100) returns, so a route
        // missing from that result never appears.
        routeManager.getRoutes(1, 100)
            .onSuccess { all -> routes.value = all.filter { it.author.userId == me || it.isFavorite }; error.value = null }
            .onFailure { error.value = it.message ?: "Failed to load routes" }
        isLoading.value = false
        isRefreshing.value = false
    }
}

/**
 * For example, 12.34 km, difficulty HARD, 5 waypoints and a favourite give "12.3 km · HARD · 5
 * waypoints · ★". difficulty prints through its toString.
 */
private fun RouteInfo.summary() = "%.1f km · %s · %d waypoints".format(distanceKm, difficulty, waypointCount) + if (isFavorite) " · ★" else ""

/**
 * Differs from RouteListCard only in its trailing button. The icon button handles its own click,
 * so tapping delete does not also fire the card's onClick.
 */
@Composable
fun RouteCard(route: RouteInfo, onClick: () -> Unit, onDelete: () -> Unit) = RouteRowCard(route, onClick) {
    IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete route") }
}

@Composable
fun RouteListCard(route: RouteInfo, onRouteDetailClick: () -> Unit, onRefreshRoute: () -> Unit) = RouteRowCard(route, onRouteDetailClick) {
    IconButton(onClick = onRefreshRoute) { Icon(Icons.Default.Refresh, contentDescription = "Refresh route") }
}

/**
 * The text column's weight of 1f pushes the action slot to the end of the row.
 */
@Composable
private fun RouteRowCard(route: RouteInfo, onClick: () -> Unit, action: @Composable () -> Unit) = Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
    Row(Modifier.padding(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(route.name, style = MaterialTheme.typography.titleMedium)
            Text(route.summary(), style = MaterialTheme.typography.bodySmall)
            Text("by ${route.author.name}", style = MaterialTheme.typography.bodySmall)
        }
        action()
    }
}

/**
 * All of the state holders live here and are passed by reference: loadRoutesList writes them and
 * RoutesListScreenContent receives them. isLoading starts true so the first composition can show
 * loading.
 */
@Composable
fun RoutesListScreen(onBackClick: () -> Unit, onRouteClick: (String) -> Unit, onCreateClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val routeManager = remember { RouteManager(context) }
    val routes = remember { mutableStateOf<List<RouteInfo>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // loadRoutesList launches its own coroutine in scope, so this effect returns at once. The load
    // itself runs only once per entry into composition.
    LaunchedEffect(Unit) { loadRoutesList(scope, routeManager, isRefreshing, error, routes, isLoading) }
    Scaffold(
        topBar = { BackBar("Saved Routes", onBackClick) },
        floatingActionButton = { FloatingActionButton(onClick = onCreateClick) { Icon(Icons.Default.Add, contentDescription = "Create route") } }
    ) { padding -> RoutesListScreenContent(padding, isLoading, error, scope, routeManager, isRefreshing, routes, onRouteClick) }
}

/** route_detail/{id}: the route from routes.php with its waypoints; it can be marked as favourite. */
@Composable
fun RouteDetailScreen(routeId: String, navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val routeManager = remember { RouteManager(context) }
    val route = remember { mutableStateOf<RouteDetail?>(null) }
    val favorite = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("Loading…") }
    // The two calls run in order, and message stays "Loading…" until both finish. favourite stays
    // false if updateRouteData fails. A missing detail leaves "Route not found" showing.
    LaunchedEffect(routeId) {
        route.value = routeManager.getRouteDetail(routeId)?.route
        favorite.value = routeManager.updateRouteData(routeId).getOrNull()?.isFavorite == true
        message.value = if (route.value == null) "Route not found" else ""
    }
    Scaffold(topBar = { BackBar(route.value?.name ?: "Route", { navController.popBackStack() }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(Spacing.medium).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            route.value?.let { r ->
                r.description?.let { Text(it) }
                Text("%.1f km · about %d min · %s".format(r.distanceKm, r.estimatedDurationMinutes, r.difficulty))
                Text("by ${r.author.name}", style = MaterialTheme.typography.bodySmall)
                // Waypoints are sorted by sequence and numbered from one, so sequence 0 shows as
                // "1.". A waypoint with no name shows its lowercased type instead.
                r.waypoints.sortedBy { it.sequence }.forEach { w ->
                    Text("${w.sequence + 1}. ${w.name ?: w.type.lowercase()} " + "(%.5f, %.5f)".format(w.latitude, w.longitude), style = MaterialTheme.typography.bodySmall)
                }
                // The button calls unfavoriteRoute when the route is currently a favourite, and
                // favoriteRoute otherwise. The local flag flips only when the call returns true.
                Button(onClick = {
                    scope.launch {
                        val ok = if (favorite.value) routeManager.unfavoriteRoute(routeId) else routeManager.favoriteRoute(routeId)
                        if (ok) favorite.value = !favorite.value else message.value = "Could not update favourites"
                    }
                }) { Text(if (favorite.value) "Remove from favourites" else "Add to favourites") }
            }
            // Covers three cases: "Loading…" during the fetch, "Route not found", and a failed
            // favourite update. An empty message hides the line.
            if (message.value.isNotEmpty()) Text(message.value)
        }
    }
}

/** A new route from the rider's positions along the way: each tap on "Add my position" adds a waypoint. */
@Composable
fun RouteEditorScreen(routeId: String?, navController: NavController, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The location flow is created once, and position is null until the first fix arrives. While
    // it is null, "Add my position" is disabled.
    val position = remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null).value
    val name = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val minutes = remember { mutableStateOf("") }
    val difficulty = remember { mutableStateOf(RouteDifficulty.BEGINNER) }
    val points = remember { mutableStateOf<List<Location>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Recomputed on every recomposition as the sum of straight-line legs between consecutive
    // points; distanceTo returns metres. For example, legs of 1200 m and 800 m give 2.0 km. Fewer
    // than two points give 0.
    val km = points.value.zipWithNext { a, b -> a.distanceTo(b) / 1000f }.sum()
    Scaffold(topBar = { BackBar("New Route", onNavigateBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(Spacing.medium).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { Text("Route name") })
            OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = { Text("Description") })
            OutlinedTextField(minutes.value, { minutes.value = it }, Modifier.fillMaxWidth(), label = { Text("Estimated duration (min)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                RouteDifficulty.entries.forEach { d -> FilterChip(difficulty.value == d, { difficulty.value = d }, label = { Text(d.name.lowercase()) }) }
            }
            Text("${points.value.size} waypoints · %.1f km".format(km))
            // Location(it) builds a new Location from the current fix and appends it to a new
            // list. Assigning the new list is what triggers recomposition.
            OutlinedButton(onClick = { position?.let { points.value = points.value + Location(it) } }, enabled = position != null) { Text("Add my position") }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Save is enabled only with a non-blank name and at least two points, so the first and
            // last waypoints are always different points.
            Button(
                onClick = {
                    val waypoints = points.value.mapIndexed { i, p ->
                        val type = when (i) { 0 -> WaypointType.START; points.value.lastIndex -> WaypointType.END; else -> WaypointType.VIA }
                        // The first point becomes START, the last END and any in between VIA, each
                        // with its list index as its sequence; for example, three points give
                        // start, via, end.
                        Waypoint(p.latitude, p.longitude, i, type.name.lowercase())
                    }
                    scope.launch {
                        try {
                            // A new ApiClient is created for each save. Non-numeric minutes become
                            // 0, a blank description is sent as null, and difficulty is sent as
                            // its lowercased name.
                            val response = ApiClient(context).api.saveRoute(
                                SaveRouteRequest(name.value, description.value.ifBlank { null }, km, minutes.value.toLongOrNull() ?: 0, difficulty.value.name.lowercase(), waypoints)
                            )
                            // Only a successful response leaves the editor. A failed response or
                            // any exception stays on the screen with the message shown above the
                            // button.
                            if (response.success) onNavigateBack() else error.value = response.message ?: "Failed to save route"
                        } catch (e: Exception) {
                            error.value = "Error: ${e.message}"
                        }
                    }
                },
                enabled = name.value.isNotBlank() && points.value.size >= 2,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Save Route") }
        }
    }
}
