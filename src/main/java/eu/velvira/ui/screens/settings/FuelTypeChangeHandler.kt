/*
 * Writes each new text from the fuel type field straight into preferredFuelType, with no trimming
 * or checks.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class FuelTypeChangeHandler(val preferredFuelType: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        preferredFuelType.value = it
    }
}
