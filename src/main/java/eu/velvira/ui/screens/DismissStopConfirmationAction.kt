/*
 * Callable that hides the stop confirmation by setting the shared state flag to false.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissStopConfirmationAction(
    private val showStopConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showStopConfirmation.value = false
    }
}
