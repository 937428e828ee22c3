/*
 * Callback object that shows the selector by setting the shared flag to true.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenSelectorLambda(private val showSelector: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSelector.value = true
    }
}
