/*
 * Renders the social notification settings as a bold heading over three toggle rows. Each row
 * shows one MutableState's value and writes the toggled value back into that same state. The
 * caller owns the states, so changes outlive this composable and trigger recomposition wherever
 * they are read.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import eu.velvira.ui.theme.Spacing

@Composable
internal fun ColumnScope.SocialNotificationsCardContent(
    messagesEnabled: MutableState<Boolean>,
    friendsEnabled: MutableState<Boolean>,
    groupsEnabled: MutableState<Boolean>
) {
    // Spacing.medium pads all four sides inside the full-width column.
    Column(modifier = Modifier.fillMaxWidth().padding(Spacing.medium)) {
        Text(
            text = "Social Notifications",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // remember has no key, so the setter lambda is created on first composition and reused
        // afterwards, staying bound to the MutableState passed at that time.
        SettingRow(
            title = "Messages",
            checked = messagesEnabled.value,
            onCheckedChange = remember { { enabled: Boolean -> messagesEnabled.value = enabled } }
        )
        SettingRow(
            title = "Friend requests",
            checked = friendsEnabled.value,
            onCheckedChange = remember { { enabled: Boolean -> friendsEnabled.value = enabled } }
        )
        SettingRow(
            title = "Group activity",
            checked = groupsEnabled.value,
            onCheckedChange = remember { { enabled: Boolean -> groupsEnabled.value = enabled } }
        )
    }
}
