package eu.velvira

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import eu.velvira.services.ActiveSessionNotificationService

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, before setContent, so the channel is set up before any screen is
        // shown.
        ActiveSessionNotificationService.createNotificationChannel(this)
        
        setContent {
            LiveComposeShell()
        }
    }
}

@Composable
private fun LiveComposeShell() {
    val navController = rememberNavController()
    val haptics = rememberVelviraHaptics()
    val context = androidx.compose.ui.platform.LocalContext.current
    val windowClass = rememberVelviraWindowClass()
    
    // remember keeps one flow across recompositions; without it each recomposition would fetch a
    // new flow and restart collection. Location stays null until the first emission, so MapScreen
    // must accept null.
    val location by remember { LocationService.getInstance(context).getCurrentLocation() }.collectAsState(initial = null)
    
    VelviraTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            // The app opens on the settings tab, not the map.
            NavHost(
                navController = navController,
                startDestination = Screen.SettingsTab.route,
                modifier = Modifier.fillMaxSize()
            ) {
                // 1. Core UI
                composable(Screen.SettingsTab.route) {
                    SettingsScreen(
                        navController = navController,
                        onClearCache = {},
                        windowClass = windowClass
                    )
                }

                // 2. Map layer, guarded by an error boundary
                composable(Screen.MapTab.route) {
                    MapErrorBoundary {
                        MapScreen(
                            navController = navController,
                            haptics = haptics,
                            currentLocation = location
                        )
                    }
                }
                
                // 3. Secondary Tabs
                composable(Screen.RidesTab.route) {
                    RidesScreen(navController = navController)
                }
                
                composable(Screen.OnlineTab.route) {
                    OnlineScreen(navController = navController)
                }

                // 4. Developer playground
                composable("developer_playground") {
                    MapErrorBoundary {
                        eu.velvira.ui.screens.DeveloperPlaygroundScreen(
                            onBack = { navController.popBackStack() }
                        )
                    }
                }
                
                composable("alerts-fab-preview") { eu.velvira.ui.screens.AlertsFabPreviewScreen() }
                composable("map-overlay-preview") { eu.velvira.ui.screens.MapOverlayPreviewScreen() }
            }

            // FAB Overlay, shown only on the map tab
            if (navController.currentBackStackEntryAsState().value?.destination?.route == Screen.MapTab.route) {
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
