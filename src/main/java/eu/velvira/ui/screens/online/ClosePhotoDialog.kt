/*
 * Click handler that hides the photo dialog by setting the shared visibility flag to false.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal data class ClosePhotoDialog(
    private val showPhotoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPhotoDialog.value = false
    }
}
