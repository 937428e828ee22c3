/*
 * Inverts shareHomeLocation each time it is called, then sets hasChanges to true whatever the
 * previous value was.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ToggleHomeLocationAction(
    private val shareHomeLocation: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareHomeLocation.value = !shareHomeLocation.value
        hasChanges.value = true
    }
}
