/*
 * Marks a photo as chosen, then closes the photo dialog, by writing both shared states in that
 * order.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ChoosePhotoAction(val hasPhoto: MutableState<Boolean>, val showPhotoDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        hasPhoto.value = true
        showPhotoDialog.value = false
    }
}
