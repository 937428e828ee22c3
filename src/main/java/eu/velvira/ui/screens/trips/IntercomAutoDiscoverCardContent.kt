/*
 * Renders one ride row: an icon, a text column whose title, host, rider count, signal label, tag
 * and distance all come from index, and a Join button. Index 0 gets its own value in every field.
 * Index 1 differs from later indices only in title and host. Any other index, negatives included,
 * takes the else branches. Pressing Join hands the caller's onJoinRide a ride id built from index.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.velvira.ui.theme.Spacing

/**
 * Card content for one discovered intercom ride; the shown values are sample data picked by [index].
 */
@Composable
internal fun ColumnScope.IntercomAutoDiscoverCardContent(
    onJoinRide: (String) -> Unit,
    index: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Default.Groups,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.secondary,
        )
        // Weight 1f gives this column all width left after the fixed 48 dp icon and the button, so
        // the button stays at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = when (index) {
                    0 -> "Weekend Riders Group"
                    1 -> "Mountain Loop Ride"
                    else -> "Coast Riders"
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            val host = when (index) {
                0 -> "Mike"
                1 -> "Sarah"
                else -> "Tom"
            }
            // Rider count is index + 2, so index 0 shows 2 riders and index 3 shows 5.
            Text(
                text = "Host: " + host + " \u2022 " + (index + 2) + " riders",
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only index 0 gets the Strong label, and only it gets the MESH tag below; every
                // other index shares Medium and STAR.
                Text(
                    text = "\ud83d\udcf6 " + (if (index == 0) "Strong" else "Medium"),
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    text = if (index == 0) "\ud83d\udfe2 MESH" else "\ud83d\udfe1 STAR",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Distance starts at 50 and adds 20 per index: index 0 gives ~50m, index 2 gives
                // ~90m.
                Text(
                    text = "~" + (index * 20 + 50) + "m",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Keying remember on onJoinRide and index rebuilds the lambda only when one of them
        // changes, so Button keeps the same instance across recompositions; index 1 sends
        // "ride_1".
        val onClick = remember(onJoinRide, index) {
            { onJoinRide("ride_$index") }
        }
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.secondary,
            ),
        ) {
            Text("Join")
        }
    }
}
