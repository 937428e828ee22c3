/*
 * Writes each slider value straight into the shared blue channel state, without clamping or
 * conversion.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class LiveRiderBlueSliderChange(
    private val blueState: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        blueState.value = value
    }
}
