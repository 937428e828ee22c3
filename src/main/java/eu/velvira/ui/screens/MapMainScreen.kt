package eu.velvira.ui.screens

import android.location.Location
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import eu.velvira.LocationService
import eu.velvira.location.RiderLocation
import eu.velvira.managers.POI
import eu.velvira.service.IntercomService
import eu.velvira.ui.screens.map.HazardsSheet

/**
 * Main Map Screen with Tabbed Sheet UI
 *
 * - Top: App bar with actions, followed by a scrollable tab strip for Map, Routes, POIs, Hazards, Groups
 * - Center: Interactive map, filtered by the selected tab
 *
 * Every tab except Map shows a bottom sheet with contextual information and actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapMainScreen(
    navController: NavController,
    intercomService: IntercomService?,
) {
    // Tab index 0 is Map and shows no sheet; 1 to 4 must stay in step with the order of tabTitles,
    // the derived flags and the when branches below.
    val tabState = remember { mutableStateOf(0) }
    var selectedTab by tabState
    val tabTitles = listOf("Map", "Routes", "POIs", "Hazards", "Groups")

    // Chat unread count (placeholder value)
    var unreadCount by remember { mutableStateOf(3) }

    // Track which tabs are actively filtering
    val showRoutes by remember { derivedStateOf { selectedTab == 1 } }
    // At most one flag is true at a time, and on the Map tab all are false, so no overlay filter
    // applies.
    val showPOIs by remember { derivedStateOf { selectedTab == 2 } }
    val showHazards by remember { derivedStateOf { selectedTab == 3 } }
    val showGroupRides by remember { derivedStateOf { selectedTab == 4 } }

    // Selected POI for detail view
    val poiState = remember { mutableStateOf<POI?>(null) }
    var selectedPOI by poiState

    // Rider locations from the location manager, empty when the service is unavailable
    val riderLocations = intercomService?.locationManager?.riderLocationList?.collectAsState(initial = emptyList())
        ?: remember { androidx.compose.runtime.mutableStateOf(emptyList<RiderLocation>()) }

    // With no service or location manager, the device's own fix (null until the first one).
    val context = LocalContext.current
    val myLocation = intercomService?.locationManager?.myLocation?.collectAsState(initial = null)
        ?: remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null)

    // Show POI Detail Screen instead of the map while a POI is selected
    if (selectedPOI != null) {
        // The !! is needed because a delegated var cannot be smart-cast after the null check.
        POIDetailScreen(
            poi = selectedPOI!!,
            onBack = { selectedPOI = null },
        )
    } else {
        // Leaving this branch drops the Scaffold from composition, but selectedTab is remembered
        // above the if, so the tab survives a return from POI detail.
        Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text("Velvira") },
                    actions = { TopBarActions(unreadCount = unreadCount, navController = navController) },
                )
                ScrollableTabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = MaterialTheme.colorScheme.surface,
                    edgePadding = 8.dp,
                    divider = {},
                ) {
                    // The highlighted tab comes from selectedTabIndex above; MainTabs only reports
                    // clicks.
                    MapTabsContent(tabTitles, tabState)
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Map with active overlays (always visible, filtered by tab)
            EnhancedMapScreen(
                riderLocations = riderLocations.value,
                myLatitude = myLocation.value?.latitude,
                myLongitude = myLocation.value?.longitude,
                showRoutes = showRoutes,
                showPOIs = showPOIs,
                showHazards = showHazards,
                showGroupRides = showGroupRides,
                // Stores the reported hazard, whose marker then shows on this map
                onReportHazard = remember { IntercomHazardHandler(navController)::report },
                onPOIClick = { poi ->
                    // Show POI detail screen
                    selectedPOI = poi
                },
            )

            // Bottom sheet content based on selected tab
            when (selectedTab) {
                // Heights are fractions of the padded Box, so an 800dp area gives a 320dp sheet at
                // 0.4 and 400dp at 0.5.
                1 -> Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().fillMaxHeight(0.4f),
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = 8.dp,
                ) { RoutesPanel(navController = navController) }
                // Picking a POI here sets selectedPOI, which replaces the whole map screen with
                // the detail view.
                2 -> Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().fillMaxHeight(0.5f),
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = 8.dp,
                ) { PoisPanel(poiState) }
                3 -> Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().fillMaxHeight(0.4f),
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = 8.dp,
                ) { HazardsSheet() }
                4 -> Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().fillMaxHeight(0.5f),
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = 8.dp,
                ) { GroupRidesPanel(navController = navController) }
            }
        }
    }
    } // End else block for null POI check
}
