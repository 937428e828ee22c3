/*
 * Stores each edit unchanged in the year state; no numeric check is made.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState

internal class YearFieldOnValueChange(private val year: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        year.value = it
    }
}
