/*
 * Closes the dropdown by clearing the shared expanded flag when invoked.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

internal class TripNowCollapse(private val expanded: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        expanded.value = false
    }
}
