package eu.velvira.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import eu.velvira.auth.AuthManager

/** The App page of the Settings tab: who is signed in, then one entry per settings screen. */
@Composable
fun SettingsScreen(
    onNavigateToAppearance: () -> Unit,
    onNavigateToUnits: () -> Unit,
    onNavigateToMapSettings: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onNavigateToBackup: () -> Unit,
    onNavigateToHelp: () -> Unit,
    onNavigateToAbout: () -> Unit,
    authManager: AuthManager,
    onNavigateToLanguage: () -> Unit,
    onNavigateToAudio: () -> Unit,
    onNavigateToBluetooth: () -> Unit,
    onNavigateToSecurity: () -> Unit
) {
    val user by authManager.currentUser.collectAsState()
    LazyColumn {
        item {
            ListItem(
                headlineContent = { Text(user?.let { it.displayName ?: it.username } ?: "Not signed in") },
                supportingContent = user?.let { { Text(it.email) } },
                leadingContent = { Icon(Icons.Default.Person, contentDescription = null) }
            )
        }
        listOf(
            Triple("Appearance", Icons.Default.Palette, onNavigateToAppearance),
            Triple("Units", Icons.Default.Straighten, onNavigateToUnits),
            Triple("Language", Icons.Default.Language, onNavigateToLanguage),
            Triple("Audio & headset", Icons.Default.Headset, onNavigateToAudio),
            Triple("Bluetooth devices", Icons.Default.Bluetooth, onNavigateToBluetooth),
            Triple("Map", Icons.Default.Map, onNavigateToMapSettings),
            Triple("Notifications", Icons.Default.Notifications, onNavigateToNotifications),
            Triple("Privacy", Icons.Default.PrivacyTip, onNavigateToPrivacy),
            Triple("Security", Icons.Default.Lock, onNavigateToSecurity),
            Triple("Backup & sync", Icons.Default.Backup, onNavigateToBackup),
            Triple("Help", Icons.Default.Help, onNavigateToHelp),
            Triple("About", Icons.Default.Info, onNavigateToAbout)
        ).forEach { (label, icon, open) ->
            item {
                ListItem(
                    headlineContent = { Text(label) },
                    leadingContent = { Icon(icon, contentDescription = null) },
                    modifier = Modifier.clickable(onClick = open)
                )
            }
        }
    }
}
