package eu.velvira.ui.screens.trips

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TripNowTrailingIcon(private val expanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The arrow's direction follows expanded, so it tracks whatever state the menu writes.
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = expanded.value
        )
    }
}
