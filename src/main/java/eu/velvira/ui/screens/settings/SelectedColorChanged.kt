/*
 * Stores a picked color in shared Compose state and raises the unsaved-changes flag; as a (Color)
 * -> Unit it can be passed directly as a callback.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Handle color selection and mark as having changes
 */
internal class SelectedColorChanged(
    private val selectedColor: MutableState<Color>,
    private val hasChanges: MutableState<Boolean>
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        selectedColor.value = color
        hasChanges.value = true
    }
}
