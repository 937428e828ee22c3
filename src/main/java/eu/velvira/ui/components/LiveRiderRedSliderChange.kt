/*
 * Writes each slider value straight into the shared red channel state, without clamping or
 * conversion.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class LiveRiderRedSliderChange(
    private val redState: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        redState.value = value
    }
}
