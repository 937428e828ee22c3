/*
 * Renders six sharing toggles as rows separated by dividers, each bound to one Boolean
 * MutableState that the caller owns. Tapping a row flips its own flag and sets hasChanges, so the
 * caller can read both after the user edits. hasChanges is only ever set to true here and never
 * reset, so toggling a row twice restores its flag but leaves hasChanges true.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

/**
 * Declared on ColumnScope, so it can only be called inside a Column-like parent, though the body
 * lays out its own inner Column.
 */
@Composable
fun ColumnScope.ShareOptions(
    shareLocation: MutableState<Boolean>,
    hasChanges: MutableState<Boolean>,
    shareSpeed: MutableState<Boolean>,
    shareUsername: MutableState<Boolean>,
    sharePhoto: MutableState<Boolean>,
    shareMotorcycle: MutableState<Boolean>,
    shareColorMarker: MutableState<Boolean>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small), horizontalAlignment = Alignment.Start) {
            // Each toggle lambda is remembered without keys, so one instance is kept across
            // recompositions. It reads and writes through the state holders, so it always sees
            // their current values. For example, a false shareLocation becomes true and hasChanges
            // becomes true.
            SharedItem(icon = Icons.Default.LocationOn, title = "GPS Location", description = "Your real-time position", isShared = shareLocation.value, onToggle = remember { { shareLocation.value = !shareLocation.value; hasChanges.value = true } })
            HorizontalDivider()
            SharedItem(icon = Icons.Default.Speed, title = "Current Speed", description = "Your riding speed", isShared = shareSpeed.value, onToggle = remember { { shareSpeed.value = !shareSpeed.value; hasChanges.value = true } })
            HorizontalDivider()
            SharedItem(icon = Icons.Default.Person, title = "Username", description = "Your display name", isShared = shareUsername.value, onToggle = remember { { shareUsername.value = !shareUsername.value; hasChanges.value = true } })
            HorizontalDivider()
            SharedItem(icon = Icons.Default.AccountCircle, title = "Profile Photo", description = "Your avatar (if set)", isShared = sharePhoto.value, onToggle = remember { { sharePhoto.value = !sharePhoto.value; hasChanges.value = true } })
            HorizontalDivider()
            SharedItem(icon = Icons.Default.DirectionsCar, title = "Motorcycle Info", description = "Make & model you're riding", isShared = shareMotorcycle.value, onToggle = remember { { shareMotorcycle.value = !shareMotorcycle.value; hasChanges.value = true } })
            HorizontalDivider()
            // The last row has no divider after it, so dividers appear only between rows: five for
            // six rows.
            SharedItem(icon = Icons.Default.Circle, title = "Custom Color Marker", description = "Your chosen marker color", isShared = shareColorMarker.value, onToggle = remember { { shareColorMarker.value = !shareColorMarker.value; hasChanges.value = true } })

        }
}
