/*
 * A callable object that toggles one shared Compose boolean and marks the settings as modified.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareStats(
    private val shareStatsState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        shareStatsState.value = !shareStatsState.value
        // This flag is only ever set to true here, never cleared.
        hasChangesState.value = true
    }
}
