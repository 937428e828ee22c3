package eu.velvira

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import eu.velvira.ui.screens.OnlineMainScreen
import eu.velvira.ui.screens.RidesTopBarActions
import eu.velvira.ui.screens.trips.IntercomIdleItemContent
import eu.velvira.ui.theme.Spacing

// The roots of the four bottom-bar tabs.

/** Riders: the ride and intercom of the moment, and the way to each ride screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RidesHeaderTabNav(
    navController: NavHostController,
    isRideActive: Boolean = false,
    isIntercomActive: Boolean = false,
    onStartRide: () -> Unit = {},
    onJoinIntercom: () -> Unit = {},
    onNavigateToStats: () -> Unit = {},
    onNavigateToTracks: () -> Unit = {},
    onNavigateToCreateRide: () -> Unit = {},
    onNavigateToJoinRide: () -> Unit = {},
    onNavigateToIntercom: () -> Unit = {},
    onNavigateToActiveRide: () -> Unit = {},
    onNavigateToActiveRideTracking: () -> Unit = {},
    onNavigateToIntercomHome: () -> Unit = {},
    onNavigateToTrackDetail: () -> Unit = {}
) {
    Scaffold(topBar = {
        TopAppBar(title = { Text("Riders") }, actions = {
            RidesTopBarActions(onNavigateToTracks, { navController.navigate("fuel_log") }, onNavigateToStats)
        })
    }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
                        Text(if (isRideActive) "Ride in progress" else "Ready to ride", style = MaterialTheme.typography.titleMedium)
                        if (isRideActive) Button(onNavigateToActiveRideTracking, Modifier.fillMaxWidth()) { Text("Ride tracking") }
                        else Button(onStartRide, Modifier.fillMaxWidth()) { Text("Start Ride") }
                    }
                }
            }
            item { IntercomIdleItemContent(onNavigateToIntercomHome, onJoinIntercom, onNavigateToIntercomHome).run { invoke() } }
            listOf(
                "Create Ride" to onNavigateToCreateRide,
                "Join Ride" to onNavigateToJoinRide,
                "Active Ride" to onNavigateToActiveRide,
                (if (isIntercomActive) "Intercom (active)" else "Intercom") to onNavigateToIntercom,
                "Tracks" to onNavigateToTracks,
                "Statistics" to onNavigateToStats
            ).forEach { (label, open) ->
                item { ListItem(headlineContent = { Text(label) }, modifier = Modifier.clickable(onClick = open)) }
            }
        }
    }
}

@Composable
fun MapHeaderTabNav(
    navController: NavHostController,
    onNavigateToRoutesDiscovery: () -> Unit,
    onNavigateToPOIs: () -> Unit,
    onNavigateToHazards: () -> Unit,
    onNavigateToLayerSettings: () -> Unit,
    onNavigateToGroupRides: () -> Unit,
    onNavigateToLiveRiders: () -> Unit,
    onNavigateToRouteEditor: () -> Unit,
    onNavigateToHazardReport: () -> Unit
) = Column {
    // The ways in that MapMainScreen has no entry for
    Row { TextButton(onNavigateToLiveRiders) { Text("Live riders") }; TextButton(onNavigateToRouteEditor) { Text("Route editor") } }
    eu.velvira.ui.screens.MapMainScreen(navController, intercomService = null)
}

@Composable
fun OnlineHeaderTabNav(
    navController: NavHostController,
    onNavigateToCommunity: () -> Unit,
    onNavigateToForum: () -> Unit,
    onNavigateToEvents: () -> Unit,
    onNavigateToEmergency: () -> Unit,
    onNavigateToMedia: () -> Unit,
    onNavigateToNews: () -> Unit,
    onNavigateToAchievements: () -> Unit,
    onNavigateToChallenges: () -> Unit,
    onNavigateToLeaderboard: () -> Unit,
    onNavigateToFriends: () -> Unit,
    onNavigateToPublicChat: () -> Unit,
    onNavigateToLiveRiderSettings: () -> Unit
) = Column {
    // The way in that OnlineMainScreen has no entry for, signed in or not
    TextButton(onNavigateToEmergency) { Text("Emergency contacts") }
    OnlineMainScreen(navController)
}

/**
 * Settings: the tab host [eu.velvira.ui.screens.SettingsMainScreen], which opens each entry by its route itself,
 * under the two ways in it has no entry for (SOS and maintenance).
 */
@Composable
fun SettingsHeaderTabNav(
    navController: NavHostController,
    onNavigateToVehicles: () -> Unit,
    onNavigateToMaintenance: () -> Unit,
    onNavigateToOBD2: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToPreferences: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToBluetooth: () -> Unit,
    onNavigateToLanguage: () -> Unit,
    onNavigateToSecurity: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onNavigateToDisplay: () -> Unit,
    onNavigateToDataSync: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToSOS: () -> Unit,
    onNavigateToLiveRiderSettings: () -> Unit,
    onNavigateToAdminDashboard: () -> Unit,
    onLogout: () -> Unit
) = Column {
    Row { TextButton(onNavigateToSOS) { Text("SOS") }; TextButton(onNavigateToMaintenance) { Text("Maintenance") } }
    eu.velvira.ui.screens.SettingsMainScreen(navController)
}
