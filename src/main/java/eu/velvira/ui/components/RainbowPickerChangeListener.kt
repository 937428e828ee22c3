/*
 * Turns a pointer change on a hue strip into a new hue, stores it, and reports the color built
 * from it. The color keeps the current saturation and value, which are read but never written. The
 * hue comes from the change's absolute x position, and the offset argument is never read.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class RainbowPickerChangeListener(
    private val pointerScope: PointerInputScope,
    private val onColorSelected: (Color) -> Unit,
    private val hueState: MutableState<Float>,
    private val saturationState: MutableState<Float>,
    private val valueState: MutableState<Float>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        // Consuming the change marks it as handled, so other pointer handlers that check
        // consumption can skip it.
        change.consume()
        // Horizontal position across the strip maps to a hue of 0..360 degrees
        val newHue = (change.position.x / pointerScope.size.width).coerceIn(0f, 1f) * 360f
        // For example, a width of 400 and an x of 100 give a hue of 90, and an x of 500 clamps to
        // 360.
        hueState.value = newHue
        onColorSelected(hsvToColor(newHue, saturationState.value, valueState.value))
    }
}
