/*
 * Each invocation negates a shared Compose boolean and sets the shared changes flag.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareRank(
    private val shareRankState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        // Writing to the state notifies composables that read it, so they recompose.
        shareRankState.value = !shareRankState.value
        hasChangesState.value = true
    }
}
