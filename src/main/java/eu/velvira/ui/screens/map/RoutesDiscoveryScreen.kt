/*
 * Lists routes from RouteManager and lets the rider filter them by difficulty and save them.
 * RoutesDiscoveryScreen fetches the routes into a state and filters them by the chosen tab. It
 * then converts each API route into the screen's own RouteInfo of display strings and passes them,
 * with the tabs, to RoutesDiscoveryLazyContent, whose cards are drawn by routeCardContent. Saving
 * goes through RouteManager.favoriteRoute; a success bumps a reload counter, which keys the load
 * effect and so fetches the list again.
 */
package eu.velvira.ui.screens.map

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.data.RouteDifficulty
import eu.velvira.tracking.RouteManager
import eu.velvira.ui.screens.BackBar
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/** One discovered route's card: its facts, and Save, which adds it to the rider's saved routes. */
@Composable
internal fun routeCardContent(route: RouteInfo, onRouteClick: (String) -> Unit, onDownloadRoute: (String) -> Unit) = Column(Modifier.padding(Spacing.medium)) {
    Text(route.name, style = MaterialTheme.typography.titleMedium)
    // Empty parts are dropped before joining, so 42.4 km, 12 waypoints, an empty difficulty and a
    // rating of ★ read 42.4 km · 12 waypoints · ★.
    Text(listOf(route.distance, route.duration, route.difficulty, route.rating).filter { it.isNotEmpty() }.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
    Text("by ${route.author}", style = MaterialTheme.typography.bodySmall)
    // RouteDownloadAction turns the callback and the route into the click handler; the label reads
    // Saved whenever the rating text is non-empty.
    TextButton(onClick = RouteDownloadAction(onDownloadRoute, route)) { Text(if (route.rating.isEmpty()) "Save" else "Saved") }
}

/** routes_discovery: every rider's routes, by difficulty; a route opens by its id. */
@Composable
fun RoutesDiscoveryScreen(onNavigateToDetail: (String) -> Unit, onNavigateToSaved: () -> Unit, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One RouteManager per composition.
    val routeManager = remember { RouteManager(context) }
    val routes = remember { mutableStateOf<List<eu.velvira.api.RouteInfo>>(emptyList()) }
    // A change counter: raising it re-keys the load effect below and so reloads the routes.
    val reload = remember { mutableIntStateOf(0) }
    // All comes first, then each RouteDifficulty entry's name in lower case.
    val tabs = listOf("All") + RouteDifficulty.entries.map { it.name.lowercase() }
    val selectedTab = remember { mutableStateOf("All") }
    // Runs on entry and after each reload; a failure shows a toast and keeps the routes already
    // shown.
    LaunchedEffect(reload.intValue) {
        routeManager.getRoutes(1, 50)
            .onSuccess { routes.value = it }
            .onFailure { Toast.makeText(context, "Couldn't load routes", Toast.LENGTH_SHORT).show() }
    }
    // Filtering runs on each recomposition and ignores case, so a tab matches a route's difficulty
    // however it is capitalised; All passes every route.
    val shown = routes.value.filter { selectedTab.value == "All" || it.difficulty.equals(selectedTab.value, ignoreCase = true) }
    // Each API route becomes display strings before it reaches the list: 42.37 km is shown as 42.4
    // km, the waypoint count takes the place of a duration, and a favourite gets a star. A
    // successful save raises reload; a failed one changes nothing and shows nothing.
    Scaffold(topBar = {
        BackBar("Discover Routes", onNavigateBack) {
            // Opens the saved routes from the top bar.
            IconButton(onClick = onNavigateToSaved) { Icon(Icons.Default.Bookmarks, contentDescription = "Saved routes") }
        }
    }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding).padding(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small),
            content = RoutesDiscoveryLazyContent(
                shown.map { r -> RouteInfo(r.name, "%.1f km".format(r.distanceKm), "${r.waypointCount} waypoints", r.author.name, if (r.isFavorite) "★" else "", r.difficulty, r.id) },
                tabs, selectedTab,
                onRouteClick = { onNavigateToDetail(it) },
                onDownloadRoute = { id -> scope.launch { if (routeManager.favoriteRoute(id)) reload.intValue++ } }
            )
        )
    }
}
