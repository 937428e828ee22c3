/*
 * Sets the three shared channel states to red 255, green 0 and blue 0 in one call, replacing any
 * current slider values.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class LiveRiderPreset1(
    private val redState: MutableState<Int>,
    private val greenState: MutableState<Int>,
    private val blueState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        redState.value = 255
        greenState.value = 0
        blueState.value = 0
    }
}
