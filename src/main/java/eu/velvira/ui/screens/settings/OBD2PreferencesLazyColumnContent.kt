/*
 * Adds the OBD2 settings screen's rows to a LazyList: a help card, a Connection card, and
 * header-plus-card pairs for Display, Data Logging and Advanced, ending with a spacer. Eight
 * MutableState holders and a click callback are passed in by the caller, so any value changed here
 * is visible to whoever owns those holders. Each private composable reads a holder's value to set
 * its control and writes the new value back in that control's change lambda. The order of rows on
 * screen is exactly the order of item calls in invoke.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Fills the OBD2 preferences LazyColumn; each settings group reads and writes its own state.
internal class OBD2PreferencesLazyColumnContent(
    private val autoConnectDelegate: MutableState<Boolean>,
    private val autoReconnectOnRideDelegate: MutableState<Boolean>,
    private val unitsSystemDelegate: MutableState<String>,
    private val refreshRateDelegate: MutableState<String>,
    private val showGraphsDelegate: MutableState<Boolean>,
    private val autoLogDuringRidesDelegate: MutableState<Boolean>,
    private val logIntervalDelegate: MutableState<String>,
    private val maxLogFileSizeDelegate: MutableState<String>,
    private val onCustomizePIDs: () -> Unit
) {
    /**
     * As an operator, an instance can be called like a function with the list's scope. Each item
     * call adds one lazy entry, so headers and cards are separate entries that compose and scroll
     * independently.
     */
    operator fun invoke(scope: LazyListScope) {
        // with makes the item calls below resolve against the given scope rather than needing a
        // receiver on each call.
        with(scope) {
            // Help Card
            item {
                // The help card is static text and reads no state, so it never recomposes because
                // of a settings change.
                SettingsCard {
                    Text(
                        text = "Configure how the app connects to your OBD2 adapter and handles its data.",
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Connection Section
            item {
                // Connection is added with no header entry, unlike the three sections that follow.
                _connection()
            }

            // Display Section
            item {
                _sectionHeader("Display")
            }

            item {
                _display()
            }

            // Data Logging Section
            item {
                _sectionHeader("Data Logging")
            }

            item {
                _dataLogging()
            }

            // Advanced Section
            item {
                _sectionHeader("Advanced")
            }

            item {
                _advanced()
            }

            // Bottom spacing
            item {
                // The trailing 16 dp spacer keeps the last card from touching the end of the list.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    /**
     * Shared by the three later sections so that their headers use the same titleMedium style in
     * bold.
     */
    @Composable
    private fun _sectionHeader(title: String) {
        Text(
            text = title,
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Both switches read .value during composition, so writing the holder in onCheckedChange
     * causes this entry to recompose with the new checked state. If that write were removed, the
     * switch would stay where it was.
     */
    @Composable
    private fun _connection() {
        SettingsCard {
            Column {
                SwitchSetting(
                    title = "Auto-connect",
                    description = "Connect to the OBD2 adapter automatically",
                    icon = Icons.Default.Settings,
                    checked = autoConnectDelegate.value,
                    onCheckedChange = { autoConnectDelegate.value = it }
                )
                
                // Every card puts this same divider, with 12 dp of vertical padding, between its
                // rows.
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                SwitchSetting(
                    title = "Auto-reconnect on ride",
                    description = "Reconnect to the adapter when a ride starts",
                    icon = Icons.Default.Bluetooth,
                    checked = autoReconnectOnRideDelegate.value,
                    onCheckedChange = { autoReconnectOnRideDelegate.value = it }
                )
            }
        }
    }

    /**
     * The two dropdowns and the switch each bind to their own holder. The dropdowns take options
     * as pairs of strings, for example "metric" to "Metric". The holder keeps a single String that
     * is replaced by whatever onValueChange receives.
     */
    @Composable
    private fun _display() {
        SettingsCard {
            Column {
                DropdownSetting(
                    title = "Units",
                    description = "Measurement system for live data",
                    icon = Icons.Default.Settings,
                    currentValue = unitsSystemDelegate.value,
                    options = listOf("metric" to "Metric", "imperial" to "Imperial"),
                    onValueChange = { unitsSystemDelegate.value = it }
                )
                
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                // The refresh rate holder stores one of the option strings, such as "normal".
                // Nothing in this file turns that string into a time interval.
                DropdownSetting(
                    title = "Refresh rate",
                    description = "How often live data is updated",
                    icon = Icons.Default.Speed,
                    currentValue = refreshRateDelegate.value,
                    options = listOf("fast" to "Fast", "normal" to "Normal", "slow" to "Slow"),
                    onValueChange = { refreshRateDelegate.value = it }
                )
                
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                SwitchSetting(
                    title = "Show graphs",
                    description = "Display graphs for live data",
                    icon = Icons.Default.TrendingUp,
                    checked = showGraphsDelegate.value,
                    onCheckedChange = { showGraphsDelegate.value = it }
                )
            }
        }
    }

    @Composable
    private fun _dataLogging() {
        // The logging switch and the two dropdowns are independent. Turning auto-log off here
        // neither hides nor disables the interval and size rows.
        SettingsCard {
            Column {
                SwitchSetting(
                    title = "Auto-log during rides",
                    description = "Record OBD2 data while riding",
                    icon = Icons.Default.Save,
                    checked = autoLogDuringRidesDelegate.value,
                    onCheckedChange = { autoLogDuringRidesDelegate.value = it }
                )
                
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                // Interval values are decimal strings, for example "2.0" paired with "2 s". They
                // remain Strings in the holder, so any reader must parse them to get a number.
                DropdownSetting(
                    title = "Log interval",
                    description = "Seconds between logged samples",
                    icon = Icons.Default.Speed,
                    currentValue = logIntervalDelegate.value,
                    options = listOf("0.5" to "0.5 s", "1.0" to "1 s", "2.0" to "2 s", "5.0" to "5 s"),
                    onValueChange = { logIntervalDelegate.value = it }
                )
                
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                // Sizes are integer strings paired with MB labels, for example "50" with "50 MB".
                // As with the interval, the holder keeps the string form.
                DropdownSetting(
                    title = "Max log file size",
                    description = "Size limit for a single log file",
                    icon = Icons.Default.Storage,
                    currentValue = maxLogFileSizeDelegate.value,
                    options = listOf("10" to "10 MB", "50" to "50 MB", "100" to "100 MB", "500" to "500 MB"),
                    onValueChange = { maxLogFileSizeDelegate.value = it }
                )
            }
        }
    }

    /**
     * Only this section reads no MutableState. Its button passes onCustomizePIDs straight through,
     * so each click calls that callback with no arguments.
     */
    @Composable
    private fun _advanced() {
        SettingsCard {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Because contentDescription is null, accessibility services skip this icon
                    // and rely on the text beside it.
                    Icon(
                        imageVector = Icons.Default.Settings,
                        contentDescription = null,
                        tint = androidx.compose.material3.MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) gives this column all the row width left after the 24 dp icon and
                    // the 12 dp spacer, so long descriptions wrap instead of pushing past the card
                    // edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Custom PIDs",
                            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = "Choose which parameters are read from the vehicle",
                            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                SettingsActionButton(
                    text = "Customize PIDs",
                    icon = Icons.Default.List,
                    onClick = onCustomizePIDs,
                    modifier = Modifier.fillMaxWidth()
                )
                
                // The hint sits below the button, with 8 dp of top padding separating it from the
                // button.
                Text(
                    text = "Select the PIDs to monitor.",
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }
    }
}
