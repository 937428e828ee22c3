/*
 * Draws a profile summary inside a column: a row holding a 64dp avatar and, beside it, a label,
 * the user's name and email stacked top to bottom. Taking a State rather than a plain User means
 * the reads of currentUser.value happen during composition, so Compose redraws the card when the
 * user changes. Each read uses !!, so callers must compose this only while a user is set.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

@androidx.compose.runtime.Composable
fun androidx.compose.foundation.layout.ColumnScope.ProfileCardContent(
    currentUser: androidx.compose.runtime.State<eu.velvira.auth.User?>
) {
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.padding(16.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp)
    ) {
        // The name shown falls back to username when displayName is null, the same rule the bold
        // title line uses.
        eu.velvira.components.AvatarImage(
            avatarUrl = currentUser.value!!.profileImageUrl,
            userName = currentUser.value!!.displayName ?: currentUser.value!!.username,
            size = 64.dp
        )
        // weight(1f) gives the text column all row width left after the avatar and the 16dp gap.
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.weight(1f),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            androidx.compose.material3.Text(
                text = "Logged in as:",
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                style = androidx.compose.material3.MaterialTheme.typography.labelMedium
            )
            androidx.compose.material3.Text(
                text = currentUser.value!!.displayName ?: currentUser.value!!.username,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium
            )
            androidx.compose.material3.Text(
                text = currentUser.value!!.email,
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
        }
    }
}
