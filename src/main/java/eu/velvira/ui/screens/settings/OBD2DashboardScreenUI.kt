package eu.velvira.ui.screens.settings

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.api.ApiClient
import eu.velvira.app.OBD2Manager
import eu.velvira.app.OBD2ScreenTabs
import eu.velvira.app.clearDtcAction
import eu.velvira.app.connectDeviceAction
import eu.velvira.app.readDtcAction
import eu.velvira.auth.AuthManager
import eu.velvira.ui.theme.Spacing
import java.util.Collections
import java.util.WeakHashMap

private val screenOwnedManagers: MutableSet<OBD2Manager> = Collections.newSetFromMap(WeakHashMap())

@Composable
internal fun ConnectionButtonLabel(isConnected: Boolean) = Text(if (isConnected) "Disconnect" else "Connect")

/**
 * OBD2 dashboard: the adapter card (connect picks a paired device, disconnect closes the link),
 * then the live values, the trouble codes, or the connection info, by tab.
 */
@SuppressLint("MissingPermission")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OBD2DashboardScreenUI(
    onBackClick: () -> Unit,
    onConnectClick: () -> Unit,
    onPreferencesClick: () -> Unit,
    obd2Manager: OBD2Manager = LocalContext.current.let { remember { OBD2Manager(it, ApiClient(it), AuthManager).also { m -> screenOwnedManagers.add(m) } } }
) {
    val state by obd2Manager.connectionState.collectAsState()
    val liveData by obd2Manager.liveData.collectAsState()
    val codes by obd2Manager.dtcCodes.collectAsState()
    val scope = rememberCoroutineScope()
    val selectedTab = remember { mutableStateOf(0) }
    val showDeviceDialog = remember { mutableStateOf(false) }
    val isConnected = state is OBD2Manager.ConnectionState.Connected
    DisposableEffect(obd2Manager) {
        onDispose { if (screenOwnedManagers.remove(obd2Manager)) obd2Manager.disconnect() }
    }
    val onConnect = {
        onConnectClick()
        if (isConnected) obd2Manager.disconnect() else showDeviceDialog.value = true
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("OBD2 Diagnostics") },
                navigationIcon = { backNavigationIcon(onBackClick) },
                actions = { IconButton(onClick = onPreferencesClick) { Icon(Icons.Default.Settings, contentDescription = "Preferences") } }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.value) { OBD2ScreenTabs(selectedTab) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                item { with(ConnectionCardItem(isConnected = isConnected, onConnect = onConnect)) { invoke() } }
                (state as? OBD2Manager.ConnectionState.Error)?.let { error ->
                    item { Text(error.message, color = MaterialTheme.colorScheme.error) }
                }
                when (selectedTab.value) {
                    0 -> items(liveData.entries.toList()) { (name, value) ->
                        ListItem(headlineContent = { Text(name) }, trailingContent = { Text(value) })
                    }
                    1 -> if (isConnected) {
                        item {
                            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                                Button(onClick = readDtcAction(scope, obd2Manager)) { Text("Read DTCs") }
                                Button(onClick = clearDtcAction(scope, obd2Manager)) { Text("Clear DTCs") }
                            }
                        }
                        item { Text("${codes.size} trouble codes") }
                        items(codes) { code ->
                            ListItem(headlineContent = { Text(code.code) }, supportingContent = { Text(code.description.orEmpty()) })
                        }
                    }
                    else -> items(obd2Manager.pidRegistry.getStatistics().entries.toList()) { (name, count) ->
                        ListItem(headlineContent = { Text(name) }, trailingContent = { Text(count.toString()) })
                    }
                }
            }
        }
    }
    if (showDeviceDialog.value) {
        val devices = remember { BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList().orEmpty() }
        val onDeviceSelected = connectDeviceAction(scope, obd2Manager, showDeviceDialog)
        AlertDialog(
            onDismissRequest = { showDeviceDialog.value = false },
            title = { Text("Select OBD2 adapter") },
            text = {
                Column {
                    if (devices.isEmpty()) Text("No paired devices")
                    devices.forEach { device ->
                        TextButton(onClick = { onDeviceSelected(device) }) { Text(device.name ?: device.address) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showDeviceDialog.value = false }) { Text("Cancel") } }
        )
    }
}
