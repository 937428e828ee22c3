/*
 * Works as a no-argument callback that negates one Compose boolean and flags a pending change.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ToggleSharePhoto(
    private val sharePhotoState: MutableState<Boolean>,
    private val hasChangesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    private fun toggle() {
        sharePhotoState.value = !sharePhotoState.value
        // Two calls restore the boolean, but this flag remains true.
        hasChangesState.value = true
    }
}
