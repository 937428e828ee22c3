/*
 * Shows the text part of the hybrid mode option: a bold title row, with a check icon only while
 * the shared selectedMode state holds "HYBRID", above a dimmed description line. The function only
 * reads the state and never writes it. Callers such as selectHybridMode change the value, and
 * Compose then recomposes this content. Because it extends ColumnScope, it must be called from
 * inside a Column.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.velvira.ui.theme.Spacing

@Composable
internal fun ColumnScope.HybridModeCardContent(
    selectedMode: MutableState<String>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the row width left over by any other children; it
        // resolves against the enclosing Row's scope.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "HYBRID (Recommended)",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // The comparison is exact and case-sensitive, so any other string, including
                // "hybrid", hides the icon.
                if (selectedMode.value == "HYBRID") {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = "Selected",
                        tint = MaterialTheme.colorScheme.secondary
                    )
                }
            }
            // Alpha 0.7 on onSurface fades the description below the title's full-strength colour.
            Text(
                text = "MESH + STAR with auto-failover",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }
    }
}
