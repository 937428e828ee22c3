/*
 * Stores each edit unchanged in the fuel type state; any text, empty included, is kept.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState

internal class PreferredFuelTypeOnValueChange(private val preferredFuelType: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        preferredFuelType.value = it
    }
}
