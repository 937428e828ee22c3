/*
 * Marks that a photo now exists, then closes the photo dialog, by writing both shared states.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class TakePhotoAction(val hasPhoto: MutableState<Boolean>, val showPhotoDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        hasPhoto.value = true
        showPhotoDialog.value = false
    }
}
