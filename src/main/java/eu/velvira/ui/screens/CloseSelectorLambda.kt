/*
 * Callback object that hides the selector by setting the shared flag to false.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseSelectorLambda(private val showSelector: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSelector.value = false
    }
}
