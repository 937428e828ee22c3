/*
 * Renders the OBD2 logging preferences as one padded column: a labelled switch for automatic
 * logging, then two labelled dropdowns for the log interval and the maximum log file size,
 * separated by dividers. The caller owns all three preference values as MutableState, so any edit
 * here is written straight into the caller's state, and the caller's readers recompose. Only the
 * open or closed state of each dropdown is local.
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
import androidx.compose.material3.ExperimentalMaterial3Api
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
 * ExposedDropdownMenuBox is experimental Material 3 API, so this opt-in is required for the
 * function to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.OBD2PreferencesCardContent(
    autoLogDuringRides: MutableState<Boolean>,
    logInterval: MutableState<String>,
    maxLogFileSize: MutableState<String>
) {
    // spacedBy puts Spacing.medium between every child, dividers included, so no extra spacers are
    // needed between sections.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label column all width the Switch does not need, so long labels
            // wrap instead of pushing the Switch off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Auto-Log During Rides",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "Automatically log OBD2 data",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )
            }
            // The new checked value is assigned to the hoisted state, and the Switch then redraws
            // from that value on recomposition.
            Switch(checked = autoLogDuringRides.value, onCheckedChange = { autoLogDuringRides.value = it })
        }
        HorizontalDivider()
        Column {
            Text(
                text = "Log Interval",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(Spacing.small))
            // remember keeps the open flag across recompositions but not beyond this composition,
            // and it is never saved with the preferences.
            val intervalExpanded = remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(
                expanded = intervalExpanded.value,
                onExpandedChange = { intervalExpanded.value = it }
            ) {
                // Both states are passed in, so the content can change the selected interval and
                // also close the menu.
                IntervalDropdownContent(
                    logInterval = logInterval,
                    intervalExpanded = intervalExpanded
                )
            }
        }
        HorizontalDivider()
        Column {
            Text(
                text = "Max Log File Size",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(Spacing.small))
            // This flag is separate from the interval flag, so each menu opens and closes on its
            // own.
            val sizeExpanded = remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(
                expanded = sizeExpanded.value,
                onExpandedChange = { sizeExpanded.value = it }
            ) {
                MaxLogSizeDropdownContent(
                    maxLogFileSize = maxLogFileSize,
                    sizeExpanded = sizeExpanded
                )
            }
        }
    }
}
