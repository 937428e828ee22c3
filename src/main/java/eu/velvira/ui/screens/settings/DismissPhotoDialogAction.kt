/*
 * Closes the photo dialog without touching photo state, and serves as the remembered click of the
 * dismiss button.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class DismissPhotoDialogAction(val showPhotoDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPhotoDialog.value = false
    }
}
