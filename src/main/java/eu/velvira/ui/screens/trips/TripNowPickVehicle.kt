/*
 * Stores the chosen vehicle name in the shared selection state, then closes the dropdown by
 * clearing the shared expanded flag.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

internal class TripNowPickVehicle(
    private val vehicle: String,
    private val selectedVehicle: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        selectedVehicle.value = vehicle
        expanded.value = false
    }
}
