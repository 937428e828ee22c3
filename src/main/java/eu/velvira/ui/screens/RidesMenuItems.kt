package eu.velvira.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The entries of the Riders tab's overflow menu; each closes the menu, then opens its screen. */
@Composable
internal fun RidesMenuItems(
    onNavigateToTracks: () -> Unit,
    onNavigateToFuelLog: () -> Unit,
    onNavigateToStatistics: () -> Unit,
    showMenu: MutableState<Boolean>
) {
    listOf("Tracks" to onNavigateToTracks, "Fuel log" to onNavigateToFuelLog, "Statistics" to onNavigateToStatistics)
        .forEach { (label, open) -> DropdownMenuItem(text = { Text(label) }, onClick = { showMenu.value = false; open() }) }
}
