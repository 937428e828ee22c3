package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color

/**
 * Content for the LazyColumn that contains all the settings sections of the Live Rider Settings screen.
 *
 * @property onAnonymousProfile Callback for when the anonymous profile is selected.
 * @property onPartialProfile Callback for when the partial profile is selected.
 * @property onFullProfile Callback for when the full profile is selected.
 * @property privacyModeState The current privacy mode state.
 * @property popularColors The list of popular colors to display.
 * @property selectedColorState The current selected color state.
 * @property visibilityModeState The current visibility mode state.
 * @property autoEnableOnRideState Whether to automatically enable Live Rider when a ride starts.
 * @property autoDisableOnStopState Whether to automatically disable Live Rider when a ride stops.
 * @property pauseWhenStoppedState The pause-when-stopped value.
 * @property highAccuracyModeState Whether high accuracy mode is enabled.
 * @property updateIntervalState The update interval.
 */
class LiveRiderSettingsLazyListContent(
    private val onAnonymousProfile: () -> Unit,
    private val onPartialProfile: () -> Unit,
    private val onFullProfile: () -> Unit,
    private val privacyModeState: androidx.compose.runtime.MutableState<String>,
    private val popularColors: List<Color>,
    private val selectedColorState: androidx.compose.runtime.MutableState<Color>,
    private val visibilityModeState: androidx.compose.runtime.MutableState<String>,
    private val autoEnableOnRideState: androidx.compose.runtime.MutableState<Boolean>,
    private val autoDisableOnStopState: androidx.compose.runtime.MutableState<Boolean>,
    private val pauseWhenStoppedState: androidx.compose.runtime.MutableState<Float>,
    private val highAccuracyModeState: androidx.compose.runtime.MutableState<Boolean>,
    private val updateIntervalState: androidx.compose.runtime.MutableState<Float>
) : (LazyListScope) -> Unit {
    
    
    /**
     * Adds every section in call order, so the order of these item calls is the order on screen.
     * No keys are given, so items are told apart by position only, and inserting one shifts every
     * later item.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Each section title is its own item, not part of its card, so titles and cards are
        // composed and recycled separately.
        lazyListScope.item { PrivacySettingsSectionTitle() }
        
        // The same privacyModeState object the caller holds is passed on, so any write made
        // through it is seen by the caller and recomposes its readers.
        lazyListScope.item {
            ProfileSelectionItem(
                onAnonymousProfile = onAnonymousProfile,
                onPartialProfile = onPartialProfile,
                onFullProfile = onFullProfile,
                privacyModeState = privacyModeState
            )
        }
        
        lazyListScope.item { ColorSelectionSectionTitle() }
        
        lazyListScope.item { 
            ColorPickerItem(
                popularColors = popularColors,
                selectedColorState = selectedColorState
            ) 
        }
        
        lazyListScope.item { VisibilitySettingsSectionTitle() }
        
        lazyListScope.item {
            // This group and the auto and advanced groups below each sit in a full-width card
            // using the theme's surface colour. The card setup is repeated three times, so keep
            // them in step.
            androidx.compose.material3.Card(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                colors = androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface
                )
            ) {
                VisibilityModeCardContent(
                    visibilityModeState = visibilityModeState
                )
            }
        }
        
        lazyListScope.item { AutoSettingsSectionTitle() }
        
        lazyListScope.item {
            androidx.compose.material3.Card(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                colors = androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface
                )
            ) {
                // Both auto toggles and the Float pause value share one card, so they always
                // scroll together as a single item.
                AutoSettingsCardContent(
                    autoEnableOnRideState = autoEnableOnRideState,
                    autoDisableOnStopState = autoDisableOnStopState,
                    pauseWhenStoppedState = pauseWhenStoppedState
                )
            }
        }
        
        lazyListScope.item { AdvancedSettingsSectionTitle() }
        
        lazyListScope.item {
            androidx.compose.material3.Card(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                colors = androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface
                )
            ) {
                AccuracyCardContent(
                    highAccuracyModeState = highAccuracyModeState,
                    updateIntervalState = updateIntervalState
                )
            }
        }
        
        lazyListScope.item { InformationSectionTitle() }
        
        lazyListScope.item { InformationSectionCard() }
    }
}
