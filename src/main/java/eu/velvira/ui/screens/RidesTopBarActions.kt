/*
 * Adds an overflow button to a top bar row that opens a dropdown of entries for tracks, fuel log
 * and statistics; one remembered boolean decides whether the menu is expanded, and the button and
 * dismissal set it.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import eu.velvira.R

@Composable
internal fun RowScope.RidesTopBarActions(
    onNavigateToTracks: () -> Unit,
    onNavigateToFuelLog: () -> Unit,
    onNavigateToStatistics: () -> Unit
) {
    // remember keeps the flag across recompositions, so an open menu does not snap shut when the
    // bar redraws.
    val showMenu = remember { mutableStateOf(false) }

    IconButton(onClick = { showMenu.value = true }) {
        Icon(
            painter = painterResource(R.drawable.ic_more_vert),
            contentDescription = "More"
        )
    }

    DropdownMenu(
        expanded = showMenu.value,
        onDismissRequest = { showMenu.value = false }
    ) {
        // The state holder itself, not its current value, is handed over, so the items can change
        // the menu's expanded state.
        RidesMenuItems(
            onNavigateToTracks,
            onNavigateToFuelLog,
            onNavigateToStatistics,
            showMenu
        )
    }
}
