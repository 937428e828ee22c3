/*
 * Flips shareContactInfo on each call and marks hasChanges. This handler only ever sets hasChanges
 * to true and never clears it.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ToggleContactInfoAction(
    private val shareContactInfo: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shareContactInfo.value = !shareContactInfo.value
        hasChanges.value = true
    }
}
