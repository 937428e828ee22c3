/*
 * Stores each edit unchanged in the price state, so empty or non-numeric text is kept.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState

internal class BaseFuelPriceOnValueChange(private val baseFuelPrice: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        baseFuelPrice.value = it
    }
}
