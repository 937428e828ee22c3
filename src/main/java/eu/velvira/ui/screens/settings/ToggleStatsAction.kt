/*
 * Toggles shareStats from its current value and raises hasChanges, as a plain () -> Unit callback.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ToggleStatsAction(
    private val shareStats: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareStats.value = !shareStats.value
        hasChanges.value = true
    }
}
