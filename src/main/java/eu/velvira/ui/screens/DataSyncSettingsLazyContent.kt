/*
 * Builds the rows of a data-sync settings list as a function object that a lazy column calls with
 * its `LazyListScope`. Each `item` call adds one row, and rows appear in the order the calls are
 * made. Rows read their `MutableState` values inside their own item lambdas, so changing a state
 * recomposes the rows that read it. The hazard, track and friend toggles write the new value into
 * their state and then call `saveSyncSetting` under a string key. Every content-type row also
 * receives `autoSyncEnabled.value`.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Lambda class for LazyListScope.() -> Unit
internal class DataSyncSettingsLazyContent(
    private val lastSyncTime: MutableState<String>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val isSyncing: MutableState<Boolean>,
    private val autoSyncEnabled: MutableState<Boolean>,
    private val syncOnWifiOnly: MutableState<Boolean>,
    private val syncHazards: MutableState<Boolean>,
    private val syncTracks: MutableState<Boolean>,
    private val syncFriends: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    /**
     * Only adds items to the scope. Reordering these calls reorders the rows on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            // Passes the state holders themselves rather than their current values, so the status
            // row can both read and change them.
            SyncStatusItem(lastSyncTime,scope,context,isSyncing)
        }

        // Fixed content with no captured state, placed between the status row and the auto-sync
        // toggle.
        lazyColumn.item(content = ComposableSingletonsDataSyncSettingsScreenKt.lambda_3)

        // Auto-sync toggle
        lazyColumn.item {
            AutoSyncItem(autoSyncEnabled,context)
        }

        // Sync on Wi-Fi only
        lazyColumn.item {
            // Reading both states here makes this row recompose when either the Wi-Fi or the
            // auto-sync value changes.
            SyncSettingItem(
                icon = Icons.Default.Wifi,
                title = "Sync on Wi-Fi Only",
                description = "Use Wi-Fi only for syncing to save mobile data",
                isEnabled = syncOnWifiOnly.value,
                autoSyncEnabled = autoSyncEnabled.value,
                onToggle = SyncOnWifiOnlyToggle(context,syncOnWifiOnly)
            )
        }

        // Another fixed item, placed between the Wi-Fi row and the per-type rows.
        lazyColumn.item(content = ComposableSingletonsDataSyncSettingsScreenKt.lambda_4)

        // Hazards sync
        lazyColumn.item {
            // Switching off sets `syncHazards` to false first, then calls
            // `saveSyncSetting(context, "sync_hazards", false)`. Code that reads this setting back
            // must use the same key.
            SyncSettingItem(
                icon = Icons.Default.Warning,
                title = "Hazard Reports",
                description = "Sync hazard reports with community",
                isEnabled = syncHazards.value,
                autoSyncEnabled = autoSyncEnabled.value,
                onToggle = {
                    syncHazards.value = it
                    saveSyncSetting(context, "sync_hazards", it)
                }
            )
        }

        // Tracks sync
        lazyColumn.item {
            // Same pattern as hazards, stored under "sync_tracks".
            SyncSettingItem(
                icon = Icons.Default.Route,
                title = "Ride Tracks",
                description = "Upload your ride tracks to cloud",
                isEnabled = syncTracks.value,
                autoSyncEnabled = autoSyncEnabled.value,
                onToggle = {
                    syncTracks.value = it
                    saveSyncSetting(context, "sync_tracks", it)
                }
            )
        }

        // Friends & Social sync
        lazyColumn.item {
            // Same pattern, stored under "sync_friends".
            SyncSettingItem(
                icon = Icons.Default.People,
                title = "Friends & Social",
                description = "Sync friends list and messages",
                isEnabled = syncFriends.value,
                autoSyncEnabled = autoSyncEnabled.value,
                onToggle = {
                    syncFriends.value = it
                    saveSyncSetting(context, "sync_friends", it)
                }
            )
        }

        // Fixed closing item after all the toggle rows.
        lazyColumn.item(content = ComposableSingletonsDataSyncSettingsScreenKt.lambda_6)
    }
}
