/*
 * Hides the layers dialog by setting the shared visibility flag to false when invoked.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

/**
 * Dismisses the layers dialog
 */
class DismissLayersDialogAction(
    private val showLayersDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLayersDialog.value = false
    }
}
