/*
 * Click handler that shows the photo dialog by setting the shared visibility flag to true;
 * ClosePhotoDialog clears it again.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal data class OpenPhotoDialog(
    private val showPhotoDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPhotoDialog.value = true
    }
}
