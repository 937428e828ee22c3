/*
 * Builds the OBD2 preferences screen in Compose: a Scaffold whose top bar shows a title and a back
 * icon that calls onBack, and a LazyColumn whose rows come from settingsItems. Eight preference
 * values live in remembered MutableState objects owned here and are passed down as holders, so the
 * rows can change them and trigger recomposition. remember keeps them only while this composable
 * stays in the composition, so they start again from the defaults below when it re-enters.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

/**
 * OBD2 Preferences & Customization Screen
 * 
 * Features:
 * - Auto-connect and auto-reconnect on ride
 * - Customizable PIDs
 * - Units system (Metric/Imperial)
 * - Refresh rate
 * - Show graphs toggle
 * - Logging during rides (interval, max log file size)
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OBD2PreferencesScreenUI(
    onBack: () -> Unit = {},
    onCustomizePIDs: () -> Unit = {}
) {
    // State management
    val autoConnect = remember { mutableStateOf(true) }
    val autoReconnectOnRide = remember { mutableStateOf(true) }
    // Units, refresh rate, log interval and file size are held as display text such as "1 sec" or
    // "10 MB", not numbers, so any reader must compare or parse the text.
    val unitsSystem = remember { mutableStateOf("Metric") }
    val refreshRate = remember { mutableStateOf("1 sec") }
    val showGraphs = remember { mutableStateOf(true) }
    val autoLogDuringRides = remember { mutableStateOf(true) }
    val logInterval = remember { mutableStateOf("5 sec") }
    val maxLogFileSize = remember { mutableStateOf("10 MB") }
    
    // The padding Scaffold passes in reserves room for the top bar; applying it before background
    // keeps the list from drawing under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { OBD2PreferencesTitle() },
                navigationIcon = { backNavigationIcon(onBack) }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // Called inside the LazyColumn builder, so settingsItems adds its rows to this list;
            // it gets the state holders themselves, not their current values, plus onCustomizePIDs
            // unchanged.
            settingsItems(
                autoConnect = autoConnect,
                autoReconnectOnRide = autoReconnectOnRide,
                unitsSystem = unitsSystem,
                refreshRate = refreshRate,
                showGraphs = showGraphs,
                autoLogDuringRides = autoLogDuringRides,
                logInterval = logInterval,
                maxLogFileSize = maxLogFileSize,
                onCustomizePIDs = onCustomizePIDs
            )
        }
    }
}
