/*
 * Builds the Live Rider settings screen: a top bar with a back button over a scrolling list of
 * five settings sections separated by dividers. Every setting value is held here with remember, so
 * it lasts only while this composable stays in composition. Each section gets the current value
 * plus a lambda that writes the new value back, and that write triggers recomposition. The three
 * profile callbacks are handed unchanged to the privacy section, and onBack goes only to the top
 * bar's back button.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import eu.velvira.ui.theme.Spacing

/**
 * The opt-in is required because TopAppBar is marked as experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveRiderSettingsScreenUI(
    onBack: () -> Unit = {},
    onAnonymousProfile: () -> Unit = {},
    onPartialProfile: () -> Unit = {},
    onFullProfile: () -> Unit = {}
) {
    // The mode is a plain string that starts as "PARTIAL", and whatever PrivacyModeSection reports
    // through onModeChange is stored as is.
    var privacyMode by remember { mutableStateOf("PARTIAL") }
    var selectedColor by remember { mutableStateOf(Color.Red) }
    // This list is not remembered, so it is rebuilt on every recomposition before being passed to
    // MarkerColorSection.
    val popularColors = listOf(
        Color.Red,
        Color.Blue,
        Color.Green,
        Color.Yellow,
        Color.Magenta,
        Color.Cyan,
        Color(0xFFFF9800),
        Color(0xFF9C27B0)
    )

    var visibilityMode by remember { mutableStateOf("Everyone") }

    var autoEnableOnRide by remember { mutableStateOf(false) }
    var autoDisableOnStop by remember { mutableStateOf(true) }
    // This Float is passed unchanged to BatteryOptimizationSection, which reports new values back
    // through its own callback.
    var pauseWhenStopped by remember { mutableStateOf(5f) }

    var highAccuracyMode by remember { mutableStateOf(false) }
    // As with pauseWhenStopped, LocationUpdateSection owns how this Float is shown and changed,
    // and this screen only stores the result.
    var updateInterval by remember { mutableStateOf(10f) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Live Rider Settings") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // Each section is its own lazy item.
            item {
                PrivacyModeSection(
                    selectedMode = privacyMode,
                    onModeChange = { privacyMode = it },
                    onAnonymousProfile = onAnonymousProfile,
                    onPartialProfile = onPartialProfile,
                    onFullProfile = onFullProfile
                )
            }

            item {
                HorizontalDivider()
            }

            item {
                MarkerColorSection(
                    selectedColor = selectedColor,
                    onColorChange = { selectedColor = it },
                    popularColors = popularColors
                )
            }

            item {
                HorizontalDivider()
            }

            item {
                VisibilityScopeSection(
                    selectedMode = visibilityMode,
                    onModeChange = { visibilityMode = it }
                )
            }

            item {
                HorizontalDivider()
            }

            // This section takes three value and callback pairs, and each callback updates only
            // its own state variable.
            item {
                BatteryOptimizationSection(
                    autoEnableOnRide = autoEnableOnRide,
                    onAutoEnableChange = { autoEnableOnRide = it },
                    autoDisableOnStop = autoDisableOnStop,
                    onAutoDisableChange = { autoDisableOnStop = it },
                    pauseWhenStopped = pauseWhenStopped,
                    onPauseWhenStoppedChange = { pauseWhenStopped = it }
                )
            }

            item {
                HorizontalDivider()
            }

            item {
                LocationUpdateSection(
                    highAccuracyMode = highAccuracyMode,
                    onHighAccuracyChange = { highAccuracyMode = it },
                    updateInterval = updateInterval,
                    onUpdateIntervalChange = { updateInterval = it }
                )
            }
        }
    }
}
