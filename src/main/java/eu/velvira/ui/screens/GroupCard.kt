/*
 * Renders one group as a tappable card, with a text column for the name, an optional description
 * and a meta line, and at the right either a Member chip or a Join button. Taps on the card and on
 * the chip both go to onClick. Only the Join button goes to onJoin.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.api.Group
import eu.velvira.ui.theme.Spacing

/**
 * One group in a list: name, description, type and members. A member sees a "Member" mark, anyone
 * else a Join button that calls [onJoin].
 */
@Composable
internal fun GroupCard(
    group: Group,
    isMember: Boolean = group.isMember,
    showMemberCount: Boolean = true,
    onClick: () -> Unit,
    onJoin: () -> Unit = {}
) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.extraSmall)) {
                Text(group.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                group.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = 2) }
                // The meta line joins the non-null parts with bullets. For example, type
                // "Touring", region null and 12 members gives "Touring • 12 members". With
                // showMemberCount false the count part becomes null and drops out.
                Text(
                    listOfNotNull(group.groupType, group.region, "${group.memberCount} members".takeIf { showMemberCount }).joinToString(" • "),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The chip also calls onClick, so for a member it does the same as tapping the card.
            if (isMember) AssistChip(onClick = onClick, label = { Text("Member") })
            else OutlinedButton(onClick = onJoin) { Text("Join") }
        }
    }
}
