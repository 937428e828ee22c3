package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.Event

/** One event in the events list: title, date and place, who is coming. */
@Composable
internal fun EventListItem(event: Event, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(event.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(listOfNotNull(event.eventDate, event.location).joinToString(" • "), style = MaterialTheme.typography.bodySmall)
            Text("${event.participantCount} attending" + (event.userRsvpStatus?.let { " • you: $it" } ?: ""), style = MaterialTheme.typography.bodySmall)
        }
    }
}
