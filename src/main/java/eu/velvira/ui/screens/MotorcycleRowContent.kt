/*
 * Builds the body of one motorcycle row: brand and model in bold, an optional year beneath, and a
 * check icon at the far end when the entry is the current one. The lambda is returned rather than
 * drawn, so the caller picks the ColumnScope container that runs it.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.Motorcycle

// Card content for one entry of the motorcycle selector list
internal fun motorcycleRowContent(motorcycle: Motorcycle): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the icon leaves free, so SpaceBetween
        // pushes the check mark to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Brand and model are joined with a single space into one bold title.
            Text(
                text = "${motorcycle.brand} ${motorcycle.model}",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )

            // A year of zero or below counts as unknown, so the line is left out and the row shows
            // only the title.
            if (motorcycle.year > 0) {
                Text(
                    text = "${motorcycle.year}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                )
            }
        }

        // Show checkmark if this is the current motorcycle
        if (motorcycle.isCurrent) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Current",
                tint = MaterialTheme.colorScheme.secondary
            )
        }
    }
}
