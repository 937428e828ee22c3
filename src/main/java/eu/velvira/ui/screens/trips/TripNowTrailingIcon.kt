/*
 * Draws the dropdown's trailing arrow icon and reads the shared expanded flag on each composition,
 * so the arrow follows the open state.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TripNowTrailingIcon(private val expanded: MutableState<Boolean>) {
    /**
     * The exposed dropdown defaults are marked experimental, so calling them needs this opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = expanded.value
        )
    }
}
