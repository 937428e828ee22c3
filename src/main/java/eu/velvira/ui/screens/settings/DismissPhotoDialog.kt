/*
 * Closes the photo dialog by setting the shared flag to false and leaves hasPhoto unchanged.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class DismissPhotoDialog(val showPhotoDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPhotoDialog.value = false
    }
}
