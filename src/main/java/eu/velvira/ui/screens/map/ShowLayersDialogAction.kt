/*
 * Opens the layers dialog by setting the shared visibility flag to true.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

class ShowLayersDialogAction(
    private val showLayersDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLayersDialog.value = true
    }
}
