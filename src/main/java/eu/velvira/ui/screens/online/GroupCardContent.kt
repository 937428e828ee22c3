/*
 * Renders a group card from a GroupInfo in two layouts. The ColumnScope extension stacks the name,
 * the details and the last-activity line above a row of two text buttons, and only "Open" passes
 * group.name to the caller's onGroupClick. The top-level overload places the name and details
 * beside a single button and takes no click callback.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing
import androidx.compose.material3.Button
import androidx.compose.ui.res.stringResource
import eu.velvira.R

// The composable content of a group card.
@Composable
internal fun ColumnScope.GroupCardContent(
    group: GroupInfo, // Information about the group.
    onGroupClick: (String) -> Unit // Function to handle group clicks.
) {
    // Displays the group information and action buttons.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = group.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) // Displays the group name.
        Text(text = group.details, style = MaterialTheme.typography.bodyMedium) // Displays the group details.
        // The onSurface colour at 70% alpha makes this line read as secondary to the name and
        // details above it.
        Text(text = "Last activity: ${group.lastActivity}", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall) // Displays the last activity.
        // The buttons are left-aligned and spaced by Spacing.small. The open callback gets only
        // group.name, not the GroupInfo, so receivers must identify a group by its name.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.small),
            verticalAlignment = Alignment.Top,
            content = {
                TextButton(onClick = {}, content = { Text("Details") }) // Button without an action.
                TextButton(onClick = { onGroupClick(group.name) }, content = { Text("Open") }) // Opens the group.
            }
        )
    }
}

@Composable
internal fun GroupCardContent(
    group: GroupInfo
) {
    // SpaceBetween with CenterVertically pins the button to the right edge and centres it against
    // the two text lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width the button leaves free, so a long name
        // narrows the text instead of pushing the button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = group.name,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = group.details,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Button(onClick = { }) {
            Text(text = stringResource(R.string.action_details))
        }
    }
}
