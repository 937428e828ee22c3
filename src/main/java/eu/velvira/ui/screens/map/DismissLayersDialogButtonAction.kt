package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

/**
 * Dismisses the layers dialog (button action)
 */
class DismissLayersDialogButtonAction(
    private val showLayersDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Has the same effect as DismissLayersDialogAction: sets showLayersDialog false.
     */
    override fun invoke() {
        showLayersDialog.value = false
    }
}
