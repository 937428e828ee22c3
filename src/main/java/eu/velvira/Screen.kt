package eu.velvira

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * route is the key NavHost uses to register and match destinations, so it must be unique across
 * these objects. title and icon are used for tab display.
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
	// The bottom bar asks for an icon per state; each tab has one icon for both.
	val selectedIcon get() = icon
	val unselectedIcon get() = icon

	// Four primary tabs
	object MapTab : Screen("map_tab", "Map", Icons.Filled.Map)
	object OnlineTab : Screen("online_tab", "Online", Icons.Filled.People)
	object RidesTab : Screen("rides_tab", "Trips", Icons.Filled.Route)
	object SettingsTab : Screen("settings_tab", "Settings", Icons.Filled.Settings)
}
