/*
 * Each call inverts one shared Compose boolean and raises the shared changed-settings flag.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareGroups(
    private val shareGroupsState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        shareGroupsState.value = !shareGroupsState.value
        // Nothing here resets this flag, so reverting the toggle still leaves it true.
        hasChangesState.value = true
    }
}
