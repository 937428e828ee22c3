/*
 * Shows a five-page settings screen whose visible page is picked by the integer state selectedTab,
 * which both the tab row and the content switch read. The API client and OBD2 manager are built
 * once for the life of this composition and shared with the OBD2 page. The manager is disconnected
 * only when the whole screen leaves composition. Most rows and buttons navigate by route string
 * through the NavController. The Account page follows AuthManager's login and user flows, and its
 * logout runs in the screen's coroutine scope before the page jumps back to the first tab.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavController
import eu.velvira.api.ApiClient
import eu.velvira.app.OBD2Manager
import eu.velvira.auth.AuthManager
import eu.velvira.ui.screens.garage.MotorcycleGarageScreenUI
import eu.velvira.ui.screens.settings.OBD2DashboardScreenUI
import kotlinx.coroutines.launch

/**
 * Settings Main Screen with Multiple Pages
 * Tabs: App, Garage, LiveRider, OBD2, Account
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsMainScreen(
    navController: NavController
) {
    // Index into tabTitles and the content switch below, starting on the App page; plain remember
    // keeps it only while this composition lives, so a recreated composition starts again at 0.
    var selectedTab by remember { mutableStateOf(0) }
    // Positions here must line up with the branches of the content switch: index 3 is "OBD2" and
    // shows the OBD2 dashboard, so reordering titles means reordering branches too.
    val tabTitles = listOf("App", "Garage", "LiveRider", "OBD2", "Account")
    
    // Initialize managers
    val context = androidx.compose.ui.platform.LocalContext.current
    // remember without keys builds the client once and reuses it on every recomposition, with the
    // context captured at first composition.
    val apiClient = remember { ApiClient(context) }
    // Built after apiClient because it takes that client; the same instance is handed to the OBD2
    // page each time that tab is shown, so its state survives tab switches.
    val obd2Manager = remember { OBD2Manager(context, apiClient, AuthManager) }
    // Keyed on a value that never changes here, so onDispose fires only when this screen leaves
    // composition, not when the user switches away from the OBD2 tab; the connection stays up
    // across tabs.
    DisposableEffect(obd2Manager) { onDispose { obd2Manager.disconnect() } }
    // Held by the whole screen, so a logout launched on the Account page outlives its switch to tab 0.
    val scope = rememberCoroutineScope()
    
    // Shared unread count state
    val unreadCount by remember { mutableStateOf(3) }
    
    // The top bar holds both the app bar and the tab row, so the tabs stay pinned while the
    // content box below is inset by paddingValues to sit under them.
    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text("Settings") },
                    actions = {
                        IconButton(onClick = { navController.navigate("notifications_list") }) {
                            // The badge is drawn only for a positive count, for example 3 shows
                            // "3" on the bell, while 0 leaves the bare icon.
                            BadgedBox(
                                badge = {
                                    if (unreadCount > 0) {
                                        Badge { Text(unreadCount.toString()) }
                                    }
                                }
                            ) {
                                Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                            }
                        }
                    }
                )
                
                // Scrollable tabs
                ScrollableTabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = MaterialTheme.colorScheme.surface,
                    edgePadding = 8.dp,
                    divider = { HorizontalDivider() }
                ) {
                    // Each tab writes its own index, so tapping "LiveRider" sets selectedTab to 2
                    // and the content switch recomposes to that page.
                    tabTitles.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = { selectedTab = index },
                            text = { Text(title) }
                        )
                    }
                }
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Has no else branch, so a value outside 0 to 4 would leave the box empty.
            when (selectedTab) {
                // The App page gets one navigation lambda per row. Audio, Bluetooth and Security
                // are built by helper functions that take navController, and Help and About share
                // a route.
                0 -> {
                    // Settings page
                    SettingsScreen(
                        onNavigateToAppearance = { navController.navigate("display_settings") },
                        onNavigateToUnits = { navController.navigate("obd2_preferences") },
                        onNavigateToMapSettings = { navController.navigate("map_settings") },
                        onNavigateToNotifications = { navController.navigate("notification_settings") },
                        onNavigateToPrivacy = { navController.navigate("privacy_settings") },
                        onNavigateToBackup = { navController.navigate("data_sync_settings") },
                        onNavigateToHelp = { navController.navigate("about") },
                        onNavigateToAbout = { navController.navigate("about") },
                        authManager = AuthManager,
                        onNavigateToLanguage = { navController.navigate("language_settings") },
                        onNavigateToAudio = OpenAudioSettings(navController),
                        onNavigateToBluetooth = OpenBluetoothSettings(navController),
                        onNavigateToSecurity = OpenSecuritySettings(navController)
                    )
                }
                // Unlike the OBD2 and Account pages, back here pops the back stack and leaves the
                // whole settings screen instead of returning to tab 0.
                1 -> {
                    // Motorcycles page
                    MotorcycleGarageScreenUI(
                        onBack = { navController.popBackStack() },
                        onVehicleClick = { navController.navigate("vehicle_detail/$it") },
                        onAddVehicle = { navController.navigate("add_vehicle") }
                    )
                }
                2 -> {
                    // This page gets the NavController itself and does its own routing.
                    LiveRiderSettingsScreen(navController = navController)
                }
                // Back switches tabs instead of leaving the screen.
                3 -> {
                    // OBD2 page
                    OBD2DashboardScreenUI(
                        obd2Manager = obd2Manager,
                        onBackClick = { selectedTab = 0 },
                        onConnectClick = {},
                        onPreferencesClick = { navController.navigate("obd2_preferences") }
                    )
                }
                // Flows read inside this branch are collected only while tab 4 is composed and
                // stop when another tab is chosen.
                4 -> {
                    // Account page
                    // collectAsState with no initial value needs a StateFlow. When login state
                    // changes, this page swaps between the login prompt and the account options
                    // without reselecting the tab.
                    val isLoggedIn by AuthManager.isLoggedIn.collectAsState()
                    
                    // When logged out, dismissing the prompt returns to the App tab, and login
                    // goes to a separate route; after a successful login the flow flips and this
                    // branch recomposes to the options.
                    if (!isLoggedIn) {
                        // Show login screen if not logged in
                        LoginRequiredScreen(
                            title = "Account Settings",
                            message = "Login to manage your account, sync settings, and access cloud features",
                            onLoginClick = { navController.navigate("login") },
                            onDismiss = { selectedTab = 0 } // back to Settings tab
                        )
                    } else {
                        // Show account management options
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The card only carries the section heading; the options below sit
                            // outside it in the same column.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 16.dp)
                            ) {
                                Text(
                                    text = "Account",
                                    style = MaterialTheme.typography.titleMedium,
                                    modifier = Modifier.padding(16.dp)
                                )
                            }
                        
                            ListItem(
                                headlineContent = { Text("Profile") },
                                modifier = Modifier.clickable { navController.navigate("profile_edit") },
                                leadingContent = { Icon(Icons.Default.Person, contentDescription = null) }
                            )
                        
                            // Uses the same route as the Backup entry on the App page, so both
                            // lead to the same destination.
                            ListItem(
                                headlineContent = { Text("Sync Settings") },
                                modifier = Modifier.clickable { navController.navigate("data_sync_settings") },
                                leadingContent = { Icon(Icons.Default.Refresh, contentDescription = null) }
                            )
                        
                            ListItem(
                                headlineContent = { Text("Security") },
                                modifier = Modifier.clickable { navController.navigate("security_settings") },
                                leadingContent = { Icon(Icons.Default.Lock, contentDescription = null) }
                            )

                            // Admin-only panel
                            val currentUser by AuthManager.currentUser.collectAsState()
                            // Comparing with true folds a null user and a false flag into the same
                            // hidden case, so the panel appears only when a user is loaded and
                            // marked admin.
                            if (currentUser?.isAdmin == true) {
                                // The divider is drawn only together with the admin item, so
                                // non-admins see no trailing separator.
                                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                                ListItem(
                                    headlineContent = {
                                        Text("Admin Panel")
                                    },
                                    modifier = Modifier.clickable { navController.navigate("admin_dashboard") },
                                    supportingContent = { Text("Administration tools") },
                                    leadingContent = { Icon(Icons.Default.Settings, contentDescription = null) },
                                    trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
                                    colors = ListItemDefaults.colors(
                                        headlineColor = MaterialTheme.colorScheme.secondary
                                    )
                                )
                            }
                        
                            // In this full-size column the weighted spacer takes all leftover
                            // height, pushing the logout button to the bottom however many items
                            // sit above it.
                            Spacer(Modifier.weight(1f))
                        
                            // The tab switch happens at once, without waiting for the launched
                            // logout to finish; this branch is disposed right away, while the
                            // screen-level scope keeps the logout running.
                            Button(
                                onClick = {
                                    scope.launch { AuthManager.logout() }
                                    selectedTab = 0
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.error
                                )
                            ) {
                                Text("Logout")
                            }
                        }
                    }
                }
            }
        }
    }
}
