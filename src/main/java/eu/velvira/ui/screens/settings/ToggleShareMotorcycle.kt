/*
 * Invoking the object toggles a Compose boolean and records that something changed, for example
 * false becomes true.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleShareMotorcycle(
    private val shareMotorcycleState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        shareMotorcycleState.value = !shareMotorcycleState.value
        // This is set after the flip on every call, whatever the new value is.
        hasChangesState.value = true
    }
}
