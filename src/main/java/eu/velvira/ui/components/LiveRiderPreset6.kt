/*
 * Sets the three shared channel states to red 153, green 51 and blue 255 in one call, replacing
 * any current slider values.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class LiveRiderPreset6(
    private val redState: MutableState<Int>,
    private val greenState: MutableState<Int>,
    private val blueState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        redState.value = 153
        greenState.value = 51
        blueState.value = 255
    }
}
