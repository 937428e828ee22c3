/*
 * Draws one filter row with a filter icon and a full-width outlined button labelled with the
 * chosen motorcycle, which opens a dropdown of every motorcycle. Choosing an entry writes that
 * motorcycle's id into the caller's selectedMotorcycleId and closes the menu. Code that observes
 * that state therefore sees the new choice. Whether the menu is open is kept only in local
 * remembered state.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import eu.velvira.api.Motorcycle

/**
 * Card de filtrare tracks: iconita de filtru si butonul de alegere a motorului,
 * cu meniul derulant al motoarelor.
 */
@Composable
internal fun ColumnScope.TracksListCardContent(
    selectedMotorcycleId: MutableState<String?>,
    motorcycles: State<List<Motorcycle>>,
) {
    // The open flag survives recomposition but resets when the card leaves composition. Only the
    // button sets it; dismissal or picking an item clears it.
    var isExpanded by remember { mutableStateOf(false) }

    // The 12dp padding and 8dp gaps separate the icon from the weighted button box, which takes
    // the remaining width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon filter
        Icon(
            imageVector = Icons.Default.FilterList,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
        )

        // Buton motor - Box cu weight(1f) pentru a ancora DropdownMenu de buton
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // The click only opens the menu; the selection itself changes only from a menu item.
            OutlinedButton(
                onClick = { isExpanded = true },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label is found by searching the current list for the selected id. If the
                    // id is null, or no motorcycle matches it (for example, the id is "m2" but the
                    // list holds only "m1"), the text falls back to "Alege motorul".
                    Text(
                        text = selectedMotorcycleId.value
                            ?.let { id -> motorcycles.value.find { it.id == id }?.let { "${it.brand} ${it.model}" } }
                            ?: "Alege motorul",
                        modifier = Modifier.weight(1f),
                    )
                    // Because the text before it has weight(1f), this arrow stays at the button's
                    // end.
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null,
                    )
                }
            }
            // Tapping outside calls onDismissRequest, which clears the flag and closes the menu
            // without changing the selection.
            DropdownMenu(
                expanded = isExpanded,
                onDismissRequest = { isExpanded = false },
            ) {
                // Items follow the list order, and an empty list gives an empty menu. Two
                // motorcycles with the same brand and model show as identical entries but still
                // set their own ids.
                motorcycles.value.forEach { motorcycle ->
                    androidx.compose.material3.DropdownMenuItem(
                        text = {
                            Text("${motorcycle.brand} ${motorcycle.model}")
                        },
                        onClick = {
                            selectedMotorcycleId.value = motorcycle.id
                            isExpanded = false
                        },
                    )
                }
            }
        }
    }
}
