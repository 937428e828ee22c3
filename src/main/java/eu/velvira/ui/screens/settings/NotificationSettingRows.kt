package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

/** A titled switch row; the whole row toggles it. */
@Composable
internal fun SettingRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange).padding(vertical = Spacing.small), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
internal fun LazyItemScope.RidesNotificationItem(ridesEnabled: MutableState<Boolean>) {
    Card {
        Column(Modifier.fillMaxWidth().padding(Spacing.medium)) {
            Text("Ride Notifications", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            SettingRow("Group rides and live rides", ridesEnabled.value) { ridesEnabled.value = it }
        }
    }
}
