/*
 * Renders three OBD2 settings inside the caller's column: a units-system dropdown, a refresh-rate
 * dropdown and a show-graphs switch, separated by dividers. The caller owns all three values as
 * MutableState. Each control reads its state to draw and writes user changes straight back into
 * it, so the caller sees updates without any callback. Only the open or closed state of each
 * dropdown is kept here.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import eu.velvira.ui.theme.Spacing

/**
 * Each MutableState is read during composition, so a change made here or by the caller recomposes
 * this content with the new value.
 */
@Composable
fun ColumnScope.OBD2PreferencesColumnContent(
    unitsSystem: MutableState<String>,
    refreshRate: MutableState<String>,
    showGraphs: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        // Units system
        Column {
            // The open flag is remembered per dropdown, so the two menus open independently. It
            // starts closed each time this content enters composition.
            val unitsExpanded = remember { mutableStateOf(false) }
            Text(
                text = "Units System",
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.height(Spacing.small))

            // The box reads unitsExpanded and flips it through onExpandedChange. The menu content
            // gets the same flag object along with the selection state.
            ExposedDropdownMenuBox(
                expanded = unitsExpanded.value,
                onExpandedChange = { unitsExpanded.value = it }
            ) {
                unitsMenuContent(unitsSystem, unitsExpanded)
            }
        }

        HorizontalDivider()

        // Refresh rate
        Column {
            val rateExpanded = remember { mutableStateOf(false) }
            Text(
                text = "Refresh Rate",
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.height(Spacing.small))

            // Built the same way as the units dropdown, with its own rateExpanded flag and the
            // refreshRate state.
            ExposedDropdownMenuBox(
                expanded = rateExpanded.value,
                onExpandedChange = { rateExpanded.value = it }
            ) {
                refreshRateMenuContent(refreshRate, rateExpanded)
            }
        }

        HorizontalDivider()

        // Show Graphs
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the label column all width the Switch does not need, so long text
            // wraps instead of pushing the Switch out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Show Graphs",
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = "Display real-time graphs",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )
            }
            // The toggle writes directly into the caller's showGraphs state.
            Switch(
                checked = showGraphs.value,
                onCheckedChange = { showGraphs.value = it }
            )
        }
    }
}
