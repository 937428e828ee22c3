/*
 * Writes the exact string HybridModeCardContent compares against, which shows its check icon.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

internal fun selectHybridMode(selectedMode: MutableState<String>) {
    selectedMode.value = "HYBRID"
}
