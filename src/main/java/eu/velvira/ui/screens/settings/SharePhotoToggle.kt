/*
 * Works as a () -> Unit callback that flips the photo-sharing Boolean state.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class SharePhotoToggle(
    private val sharePhoto: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        sharePhoto.value = !sharePhoto.value
        // This flag is set on every call, even when repeated flips cancel out.
        hasChanges.value = true
    }
}
