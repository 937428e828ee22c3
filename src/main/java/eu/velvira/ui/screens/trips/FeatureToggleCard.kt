/*
 * Draws a clickable card for one feature: an icon, a title with an optional badge, a subtitle and
 * a switch. isActive both checks the switch and tints the card with the accent colour at 15%
 * alpha; otherwise the card uses surfaceVariant. The state is hoisted: the switch only calls
 * onToggle, so it changes only when the caller passes a new isActive. The badge and
 * expandedContent appear whenever they are non-null, whatever the value of isActive.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import eu.velvira.ui.theme.Spacing

/**
 * A card for one feature: tapping the card calls [onClick], the switch calls [onToggle]. While
 * active, the card is tinted with [accentColor] and shows [badge] and [expandedContent].
 */
@Composable
internal fun FeatureToggleCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    accentColor: Color,
    isActive: Boolean,
    onClick: () -> Unit,
    onToggle: () -> Unit,
    badge: String?,
    expandedContent: (@Composable () -> Unit)? = null
) {
    // A tap on the card and a flip of the switch go to separate callbacks.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (isActive) accentColor.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(Modifier.padding(Spacing.medium), horizontalArrangement = Arrangement.spacedBy(Spacing.smallMedium), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = accentColor)
            // weight(1f) takes the width left over, which pushes the switch to the end of the row.
            Column(Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small), verticalAlignment = Alignment.CenterVertically) {
                    Text(title, style = MaterialTheme.typography.titleMedium)
                    if (badge != null) Badge(containerColor = accentColor) { Text(badge) }
                }
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
            }
            // The switch's new value is dropped; the caller works out the next state.
            Switch(checked = isActive, onCheckedChange = { onToggle() })
        }
        // Drawn below the row but inside the card, with padding only at the bottom.
        expandedContent?.let { Column(Modifier.padding(bottom = Spacing.medium)) { it() } }
    }
}
