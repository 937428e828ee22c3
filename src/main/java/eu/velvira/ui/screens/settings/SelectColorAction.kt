/*
 * When invoked, it sets the shared color state to one fixed color and fits anywhere a no-argument
 * callback is expected.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class SelectColorAction(
    private val selectedColor: MutableState<Color>,
    private val color: Color,
) : () -> Unit {
    override fun invoke() {
        selectedColor.value = color
    }
}
