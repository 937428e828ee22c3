/*
 * Invoking it flips a shared Compose boolean, so true becomes false and back again, and flags
 * unsaved changes.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareUsername(
    private val shareUsernameState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        shareUsernameState.value = !shareUsernameState.value
        // The flag is raised on every call, including one that undoes an earlier call.
        hasChangesState.value = true
    }
}
