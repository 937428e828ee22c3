/*
 * Inverts the motorcycle-sharing state on each call and records that settings now differ.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ShareMotorcycleToggle(
    private val shareMotorcycle: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareMotorcycle.value = !shareMotorcycle.value
        // This flag is only ever set true, so toggling twice still counts as a change.
        hasChanges.value = true
    }
}
