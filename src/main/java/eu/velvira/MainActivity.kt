/*
 * Starts the app: MainActivity prepares the notification channel and display settings, then
 * renders MainApp inside VelviraTheme. MainApp owns one NavController, shared by the Scaffold's
 * bottom bar and its NavHost. Each back-stack change recomputes which of the four tabs is
 * highlighted and whether the bar is shown. Two saveable flags, ride active and intercom active,
 * are set through callbacks handed to mainAppNavGraph. They drive keyed effects that post or
 * cancel session notifications and start or stop hazard proximity checks. Pressing back on a main
 * tab either finishes the activity or, while a session runs, opens ExitConfirmationDialog, whose
 * exit path clears the flags and does its own cleanup.
 */
package eu.velvira

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import eu.velvira.services.ActiveSessionNotificationService
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import eu.velvira.auth.AuthManager
import eu.velvira.ui.theme.VelviraTheme

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the channel already exists when MainApp's effects post ride or
        // intercom notifications; on Android 8 and later a notification needs a registered
        // channel.
        ActiveSessionNotificationService.createNotificationChannel(this)
        // Called before setContent, so whatever it changes on this activity is in place before the
        // first composition.
        eu.velvira.ui.screens.settings.applyDisplaySettings(this)
        
        setContent {
            // MainApp sets no theme of its own, so the MaterialTheme colors and typography it
            // reads come from this VelviraTheme.
            VelviraTheme { MainApp() }
        }
    }
}

/**
 * A separate shell, not the content MainActivity sets. It wraps itself in VelviraTheme and builds
 * its own NavHost starting on the settings tab. Map screens run inside MapErrorBoundary, and
 * FABMenu is drawn over them while the map tab is current.
 */
@Composable
private fun LiveComposeShell() {
    // Its own controller, so routes navigated here never touch MainApp's back stack.
    val navController = rememberNavController()
    val haptics = rememberVelviraHaptics()
    val context = androidx.compose.ui.platform.LocalContext.current
    val windowClass = rememberVelviraWindowClass()
    
    // remember keeps one flow across recompositions so collection is not restarted; until the flow
    // first emits, location stays null.
    val location by remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null)
    
    VelviraTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            // Starts on SettingsTab, whereas MainApp starts on RidesTab, and this shell has no
            // bottom bar.
            NavHost(
                navController = navController,
                startDestination = Screen.SettingsTab.route,
                modifier = Modifier.fillMaxSize()
            ) {
                // 1. Core UI
                composable(Screen.SettingsTab.route) {
                    SimpleScreen(Screen.SettingsTab.title)
                }

                // 2. Map layer, guarded by an error boundary
                composable(Screen.MapTab.route) {
                    // The map screen runs inside MapErrorBoundary and receives a null
                    // intercomService.
                    MapErrorBoundary {
                        eu.velvira.ui.screens.MapMainScreen(navController = navController, intercomService = null)
                    }
                }
                
                // 3. Secondary Tabs
                composable(Screen.RidesTab.route) {
                    RidesHeaderTabNav(navController = navController)
                }
                
                composable(Screen.OnlineTab.route) {
                    SimpleScreen(Screen.OnlineTab.title)
                }

                // 4. Developer playground
                composable("developer_playground") {
                    // The playground is wrapped in MapErrorBoundary too; it is opened from the
                    // FAB, which only shows on the map tab, so onBack's popBackStack returns to
                    // the map.
                    MapErrorBoundary {
                        eu.velvira.ui.screens.DeveloperPlaygroundScreen(
                            onBack = { navController.popBackStack() }
                        )
                    }
                }
                
                // Preview screens registered under plain string routes.
                composable("alerts-fab-preview") { eu.velvira.ui.screens.AlertsFabPreviewScreen() }
                composable("map-overlay-preview") { eu.velvira.ui.screens.MapOverlayPreviewScreen() }
            }

            // FAB Overlay, shown only on the map tab
            if (navController.currentBackStackEntryAsState().value?.destination?.route == Screen.MapTab.route) {
                // Drawn over the NavHost in the same Box, only while the current entry's route
                // equals the map tab route, and re-evaluated on each back-stack change. Every
                // route it emits goes to navigate, so it must be registered in this NavHost or
                // navigate throws.
                eu.velvira.ui.components.FABMenu(
                    onNavigate = { route -> 
                        if(route == "developer_playground") navController.navigate("developer_playground")
                        else navController.navigate(route) 
                    },
                    onToggleLayer = {},
                    onOpenFilters = {},
                    onDirectionsTo = {}
                )
            }
        }
    }
}

/**
 * Root composable of MainActivity. Navigation, tab highlighting, session notifications and the
 * exit flow all key off the state declared at its top.
 */
@Composable
fun MainApp() {
    val navController = rememberNavController()
    // Collected as state, so every navigation recomposes MainApp and refreshes isOnMainTab,
    // hideBottomNav and selectedTab.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null before the graph is set. In that case every route check below is false, which gives a
    // visible bottom bar, no back interception and tab 0.
    val currentDestination = navBackStackEntry?.destination
    val context = LocalContext.current
    
    // Initialize AuthManager with context
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once while MainApp stays in composition; VelviraApplication
        // also initializes AuthManager at startup.
        AuthManager.initialize(context)
    }
    
    // State for exit confirmation dialog
    var showExitDialog by remember { mutableStateOf(false) }
    
    // Ride/intercom session state, updated from the navigation graph
    var isRideActive by rememberSaveable { mutableStateOf(false) }
    // Both flags survive rotation and process recreation through saved state. Apart from the exit
    // dialog, only the setters passed to mainAppNavGraph change them.
    var isIntercomActive by rememberSaveable { mutableStateOf(false) }

    // Monitor ride active state and update notification
    LaunchedEffect(isRideActive) {
        // Runs on first composition and again each time isRideActive changes. At launch the flag
        // is false, so it cancels any ride notification and stops HazardProximityService. On true
        // it posts the notification with zeroed speed, distance and duration, and these strings
        // are not updated here.
        if (isRideActive) {
            // Show ride notification when ride is active
            ActiveSessionNotificationService.showRideNotification(
                context = context,
                speed = "0 km/h",
                distance = "0 km",
                duration = "00:00:00"
            )
            // Hazard alerts within 5 km while riding
            eu.velvira.services.HazardProximityService.start(context)
        } else {
            // Cancel ride notification when no longer active
            ActiveSessionNotificationService.cancelRideNotification(context)
            eu.velvira.services.HazardProximityService.stop(context)
        }
    }
    
    // Monitor intercom active state and update notification
    LaunchedEffect(isIntercomActive) {
        // Same pattern for intercom: the first composition with false cancels the intercom
        // notification, and true posts it with one participant and a 00:00 duration.
        if (isIntercomActive) {
            // Show intercom notification when active
            ActiveSessionNotificationService.showIntercomNotification(
                context = context,
                participantCount = 1,
                duration = "00:00"
            )
        } else {
            // Cancel intercom notification when no longer active
            ActiveSessionNotificationService.cancelIntercomNotification(context)
        }
    }

    // Detect if we're on a bottom tab screen (need confirmation when leaving app)
    val isOnMainTab = currentDestination?.route in listOf(
        Screen.RidesTab.route,
        Screen.MapTab.route,
        Screen.OnlineTab.route,
        Screen.SettingsTab.route
    )
    
    // Handle back button press - show confirmation dialog on main screens
    BackHandler(enabled = isOnMainTab) {
        // Check if there's active ride or intercom
        if (isRideActive || isIntercomActive) {
            // Show confirmation dialog
            showExitDialog = true
        } else {
            // No active session, exit directly
            (navController.context as? Activity)?.finish()
        }
    }

    // The order fixes the tab indices: Rides 0, Map 1, Online 2, Settings 3. selectedTab and the
    // label text both depend on it, so a reorder needs the same change in both places.
    val bottomNavItems = listOf(
        Screen.RidesTab,
        Screen.MapTab,
        Screen.OnlineTab,
        Screen.SettingsTab
    )

    // Hide bottom nav on specific screens
    val hideBottomNav = currentDestination?.route in listOf(
        "photo_viewer/{id}",
        "video_player/{id}",
        "ride_hud",
        "sos",
        "login",
        "register"
    )
    // Hidden only for the listed routes. Parameterised destinations report their route pattern, so
    // "photo_viewer/{id}" matches every photo id.
    val showBottomNav = !hideBottomNav

    // Determine selected tab based on current destination
    // Sub-screens should highlight their parent tab
    val selectedTab = when {
        // Riders tab and sub-screens
        currentDestination?.hierarchy?.any {
            // hierarchy walks the destination and its parent graphs, so graphs nested under a tab
            // route also count. The branches are tried in order and the first match wins:
            // "liverider_full_profile" appears in this list and in the Settings list, so it
            // highlights tab 0. The == true check turns a null destination into no match.
            it.route == Screen.RidesTab.route ||
            it.route in listOf(
                "active_ride_tracking", "active_ride", "intercom_home",
                "active_intercom", "statistics",
                "tracks_list", "track_detail/{id}",
                "create_ride", "join_ride",
                // LiveRider settings and sub-screens
                "live_rider_settings", "liverider_anonymous_profile",
                "liverider_partial_profile", "liverider_full_profile"
            )
        } == true -> 0
        // Map tab and sub-screens
        currentDestination?.hierarchy?.any {
            // Map tab, index 1, reached only when no Rides route matched.
            it.route == Screen.MapTab.route ||
            it.route in listOf(
                "routes_discovery", "route_detail/{id}",
                "saved_routes", "route_editor",
                "pois", "poi_detail/{id}",
                "hazard_report", "hazard_list",
                "group_rides_list", "group_ride_detail/{id}", "create_group_ride",
                "live_riders_map", "map_settings", "layer_settings"
            )
        } == true -> 1
        // Online tab and sub-screens
        currentDestination?.hierarchy?.any {
            // Online tab, index 2: social, community, message, group, event, forum and
            // notification routes.
            it.route == Screen.OnlineTab.route ||
            it.route in listOf(
                // Social hub screens
                "leaderboard", "leaderboard_detail",
                "achievements", "achievement_detail/{id}", "badges",
                "challenges", "tournaments", "rankings",
                "media_gallery", "media_upload",
                "post_detail", "news_list",
                // Community screens
                "activity_feed", "friends_list",
                "friend_requests", "search_users",
                "user_profile_detail/{id}",
                // Messages screens
                "messages", "message_detail",
                "conversation", "private_message/{id}", "public_chat",
                // Groups screens
                "groups_list", "group_detail/{id}", "create_group",
                // Events screens
                "events_list", "event_detail/{id}", "create_event",
                // Forum screens
                "forum", "forum_thread/{id}", "create_thread",
                // Notifications
                "notifications_list"
            )
        } == true -> 2
        // Settings tab and sub-screens
        currentDestination?.hierarchy?.any {
            // Settings tab, index 3. Its LiveRider entries never reach this branch because the
            // Rides branch matches them first. Any unlisted route falls through to index 0.
            it.route == Screen.SettingsTab.route ||
            it.route in listOf(
                "vehicle_garage", "add_vehicle",
                "vehicle_detail/{id}", "edit_vehicle",
                "maintenance", "maintenance_log", "fuel_log",
                "obd2_dashboard", "obd2_preferences",
                "notification_settings", "audio_settings",
                "bluetooth_settings", "headset_test",
                "privacy_settings", "security_settings",
                "display_settings", "data_sync_settings",
                "language_settings",
                // LiveRider settings
                "live_rider_settings",
                // LiveRider profile screens
                "liverider_anonymous_profile", "liverider_partial_profile", "liverider_full_profile",
                "emergency_contacts", "about", "debug", "admin_dashboard"
            )
        } == true -> 3
        else -> 0 // Default to Riders
    }

    // The Scaffold passes the bar's height as paddingValues, and the NavHost applies them so
    // content is not drawn under the bar.
    Scaffold(
        bottomBar = {
            if (showBottomNav) {
                // The NavigationBar inside uses 0.dp, leaving this Surface's 3.dp as the only
                // tonal elevation.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 3.dp
                ) {
                    NavigationBar(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        tonalElevation = 0.dp,
                        modifier = Modifier.height(60.dp)
                    ) {
                        // An item is selected when its index equals selectedTab, so a sub-screen
                        // highlights its parent tab rather than nothing.
                        bottomNavItems.forEachIndexed { index, item ->
                            val selected = selectedTab == index
                            
                            NavigationBarItem(
                                selected = selected,
                                onClick = {
                                    navController.navigate(item.route) {
                                        // Pops back to the graph's start destination, RidesTab,
                                        // and saves the state of the popped tabs. Switching tabs
                                        // therefore never stacks screens: going Map then Online
                                        // leaves only the start destination and Online.
                                        popUpTo(navController.graph.findStartDestination().id) {
                                            saveState = true
                                        }
                                        // launchSingleTop stops a repeated tap from pushing a
                                        // second copy; restoreState brings back the sub-screens
                                        // saved when the tab was left.
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                },
                                label = { 
                                    Text(
                                        text = when (index) {
                                            // Labels come from the index, not item.title: index 0
                                            // shows "Riders", while its icon's contentDescription
                                            // uses RidesTab's title "Trips".
                                            0 -> "Riders"
                                            1 -> "Map"
                                            2 -> "Online"
                                            3 -> "Settings"
                                            else -> ""
                                        },
                                        style = MaterialTheme.typography.labelSmall,
                                        maxLines = 1
                                    )
                                },
                                icon = {
                                    Icon(
                                        imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
                                        contentDescription = item.title,
                                        modifier = Modifier.size(22.dp)
                                    )
                                },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = Color.White,
                                    selectedTextColor = Color.White,
                                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    indicatorColor = MaterialTheme.colorScheme.primary
                                )
                            )
                        }
                    }
                }
            }
        }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = Screen.RidesTab.route,
            modifier = Modifier.padding(paddingValues)
        ) {
            // Receives both flags and their setters; screens in the graph start or end a session
            // through these lambdas, which triggers the keyed effects above.
            mainAppNavGraph(
                navController,
                isRideActive,
                { isRideActive = it },
                isIntercomActive,
                { isIntercomActive = it }
            )
        }
    }
    
    // Exit confirmation dialog
    if (showExitDialog) {
        // Reached only from the back handler while a session runs. onConfirm clears both flags,
        // cancels both notifications and stops hazard checks directly before finish, so cleanup
        // does not wait on the keyed effects.
        ExitConfirmationDialog(
            isRideActive = isRideActive,
            isIntercomActive = isIntercomActive,
            onConfirm = {
                showExitDialog = false
                isRideActive = false
                isIntercomActive = false
                ActiveSessionNotificationService.cancelRideNotification(context)
                ActiveSessionNotificationService.cancelIntercomNotification(context)
                eu.velvira.services.HazardProximityService.stop(context)
                (navController.context as? Activity)?.finish()
            },
            onDismiss = { showExitDialog = false }
        )
    }
}

/**
 * Confirmation dialog shown when user tries to exit the app with active ride or intercom
 * Provides options: Cancel, Move to Background, or Exit Anyway
 */
@Composable
private fun ExitConfirmationDialog(
    isRideActive: Boolean,
    isIntercomActive: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onMoveToBackground: () -> Unit = {}
) {
    // Used by the Background button; if it is not an Activity, the cast yields null and nothing
    // moves.
    val context = LocalContext.current
    
    // confirmButton and dismissButton are empty, and all three actions are full-width buttons in
    // the text slot. Tapping outside calls onDismiss, the same as Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "Warning",
                tint = MaterialTheme.colorScheme.error
            )
        },
        title = { 
            Text(
                text = "Exit App?",
                fontWeight = FontWeight.Bold
            ) 
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Checked in order, so with both flags true only the combined list shows; with
                // neither true there is no status text, only the action buttons.
                if (isRideActive && isIntercomActive) {
                    Text(
                        text = "You have an active ride and intercom session running.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "Exiting the app will:",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "• Stop ride tracking",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "• Disconnect from intercom",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "• Your current ride may not be saved",
                        style = MaterialTheme.typography.bodySmall
                    )
                } else if (isRideActive) {
                    Text(
                        text = "You have an active ride running.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "Exiting the app will stop ride tracking and your current ride may not be saved.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else if (isIntercomActive) {
                    Text(
                        text = "You have an active intercom session.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "Exiting the app will disconnect you from the intercom.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                
                Spacer(modifier = Modifier.height(16.dp))
                
                Text(
                    text = "Choose an action:",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Move to Background button
                Button(
                    onClick = {
                        onDismiss()
                        (context as? Activity)?.moveTaskToBack(true)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondary
                    )
                ) {
                    // Background first hides the dialog, then moveTaskToBack(true) sends the whole
                    // task back without finishing it. The flags stay set, so notifications and
                    // hazard checks continue.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Move to background",
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Background")
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Exit Anyway button
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    // Exit runs onConfirm, the caller's full cleanup followed by finish.
                    Icon(
                        imageVector = Icons.Default.ExitToApp,
                        contentDescription = "Exit anyway",
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Exit")
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Cancel button
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Cancel only hides the dialog; the session state and back handling stay as
                    // they were.
                    Text("Cancel")
                }
            }
        },
        confirmButton = {},
        dismissButton = {}
    )
}
