package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import eu.velvira.managers.SyncManager
import eu.velvira.ui.theme.Spacing
import java.text.DateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val SYNC_PREFS = "sync_settings"

internal fun syncSetting(context: Context, key: String, default: Boolean) =
    context.getSharedPreferences(SYNC_PREFS, Context.MODE_PRIVATE).getBoolean(key, default)

internal fun saveSyncSetting(context: Context, key: String, value: Boolean) =
    context.getSharedPreferences(SYNC_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()

/** When SyncManager last synced, or "Never". */
internal fun lastSyncText(context: Context): String =
    SyncManager.getSyncStatus(context).lastSyncTime?.let { DateFormat.getDateTimeInstance().format(it) } ?: "Never"

/** The last sync and a button that syncs now (SyncManager's delta sync with sync.php). */
@Composable
internal fun SyncStatusItem(lastSyncTime: MutableState<String>, scope: CoroutineScope, context: Context, isSyncing: MutableState<Boolean>) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            Text("Last sync: ${lastSyncTime.value}")
            Button(onClick = {
                scope.launch {
                    isSyncing.value = true
                    lastSyncTime.value = SyncManager.deltaSync(context).fold({ lastSyncText(context) }, { "failed (${it.message})" })
                    isSyncing.value = false
                }
            }, enabled = !isSyncing.value) { Text(if (isSyncing.value) "Syncing…" else "Sync now") }
        }
    }
}

@Composable
internal fun AutoSyncItem(autoSyncEnabled: MutableState<Boolean>, context: Context) =
    SettingSwitch(Icons.Default.Sync, "Auto Sync", "Sync in the background", autoSyncEnabled.value) {
        autoSyncEnabled.value = it
        saveSyncSetting(context, "auto_sync", it)
    }

/** One kind of data to sync; it can be changed only while auto sync is on. */
@Composable
internal fun SyncSettingItem(icon: ImageVector, title: String, description: String, isEnabled: Boolean, autoSyncEnabled: Boolean, onToggle: (Boolean) -> Unit) =
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Switch(checked = isEnabled, onCheckedChange = null, enabled = autoSyncEnabled) },
        modifier = Modifier.toggleable(value = isEnabled, enabled = autoSyncEnabled, onValueChange = onToggle)
    )

internal class SyncOnWifiOnlyToggle(private val context: Context, private val syncOnWifiOnly: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        syncOnWifiOnly.value = enabled
        saveSyncSetting(context, "sync_wifi_only", enabled)
    }
}

/** The fixed parts of the data sync list. */
internal object ComposableSingletonsDataSyncSettingsScreenKt {
    val lambda_3: @Composable LazyItemScope.() -> Unit = { Text("Sync Options", style = MaterialTheme.typography.titleMedium) }
    val lambda_4: @Composable LazyItemScope.() -> Unit = { Text("Data to Sync", style = MaterialTheme.typography.titleMedium) }
    val lambda_6: @Composable LazyItemScope.() -> Unit = {
        Text("Synced data is kept on the Velvira server and restored when you sign in on another phone.", style = MaterialTheme.typography.bodySmall)
    }
}
