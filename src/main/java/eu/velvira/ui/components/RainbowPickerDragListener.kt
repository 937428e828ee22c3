/*
 * Maps an offset on a hue strip to a hue, stores that hue, and reports the color built with the
 * current saturation and value. Those two states are read but never written.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope

internal class RainbowPickerDragListener(
    private val pointerScope: PointerInputScope,
    private val onColorSelected: (Color) -> Unit,
    private val hueState: MutableState<Float>,
    private val saturationState: MutableState<Float>,
    private val valueState: MutableState<Float>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Horizontal position across the strip maps to a hue of 0..360 degrees
        val newHue = (offset.x / pointerScope.size.width).coerceIn(0f, 1f) * 360f
        // For example, a width of 400 and an offset x of 100 give 0.25 times 360, a hue of 90, and
        // a negative x clamps to 0.
        hueState.value = newHue
        onColorSelected(hsvToColor(newHue, saturationState.value, valueState.value))
    }
}
