/*
 * Renders the details of one event inside a column-scoped card and lets the user join the event or
 * ask to cancel attendance. All data comes from the caller's mutable states: eventState must
 * already hold an event, because every read of it uses a non-null assertion, and isAttendingState
 * decides which of the two buttons appears. The cancel button only sets showCancelDialogState to
 * true and never shows or clears a dialog itself. Joining runs on the supplied coroutine scope,
 * and when it succeeds the attendance flag and participant count are updated locally rather than
 * reloaded.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.Event
import eu.velvira.managers.EventsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the event detail card: event info rows followed by the join / cancel button.
@Composable
internal fun ColumnScope.EventDetailCardContent(
    eventState: MutableState<Event?>,
    isAttendingState: MutableState<Boolean>,
    showCancelDialogState: MutableState<Boolean>,
    scope: CoroutineScope,
    eventsManager: EventsManager,
    eventId: String,
) {
    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The title is read first, so a null event fails here before any other row is drawn.
        Text(text = eventState.value!!.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        val description = eventState.value!!.description
        if (description != null)  {
            // The description needs to be non-null and non-empty. The 8dp spacer sits inside the
            // condition, so no extra gap is left when the description is missing.
            if (description.length > 0) run block@{
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = description, style = MaterialTheme.typography.bodyMedium)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        val location = eventState.value!!.location
        // Only null hides the location row. An empty string still draws the icon next to an empty
        // label.
        if (location != null)  {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Icon(imageVector = Icons.Filled.LocationOn, contentDescription = (null as String?), modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = location)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Icon(imageVector = Icons.Filled.Schedule, contentDescription = (null as String?), modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                val rawStartTime = eventState.value!!.startTime
                // Falls back to the event date when no start time is set
                val startTime = rawStartTime ?: eventState.value!!.eventDate
                Text(text = ("Start: " + startTime))
                val endTime = eventState.value!!.endTime
                if (endTime != null)  {
                    // The end line appears only for a non-empty end time. Otherwise the column
                    // shows just the start line.
                    if (endTime.length > 0) run block@{
                        Text(text = ("End: " + endTime))
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Icon(imageVector = Icons.Filled.People, contentDescription = (null as String?), modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = (eventState.value!!.participantCount.toString() + " attending"))
            // A maximum of zero or less is treated as no limit, so no suffix is shown. With 12
            // attending and a maximum of 20, the row reads "12 attending" followed by " / 20 max".
            if (eventState.value!!.maxParticipants > 0) run block@{
                Text(text = ((" / " + eventState.value!!.maxParticipants) + " max"))
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Icon(imageVector = Icons.Filled.Person, contentDescription = (null as String?), modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = ("Created by " + eventState.value!!.creatorName))
        }
        Spacer(modifier = Modifier.height(16.dp))
        if (isAttendingState.value) run block@{
            OutlinedButton(
                onClick = remember { { showCancelDialogState.value = true } },
                modifier = Modifier.fillMaxWidth(),
                content = { Text(text = "Cancel Attendance") }
            )
        }
        else run block@{
            // The event counts as full only when a positive limit exists and is reached. With a
            // maximum of 10 and 10 attending, the button is disabled and labelled "Event Full".
            // With a maximum of 0, it is never full.
            val isFull: Boolean = eventState.value!!.maxParticipants > 0 && eventState.value!!.participantCount >= eventState.value!!.maxParticipants
            Button(
                onClick = {
                    scope.launch {
                        // If joining returns false, neither state changes and the button stays as
                        // it was.
                        val joined = eventsManager.joinEvent(eventId)
                        if (joined) {
                            isAttendingState.value = true
                            // The event is read again after the suspending call, so the increment
                            // applies to the latest value. A count of 4 becomes 5. Copying the
                            // event, rather than changing it in place, assigns a new value to the
                            // state, which triggers recomposition.
                            val current = eventState.value!!
                            eventState.value = current.copy(participantCount = current.participantCount + 1)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isFull,
                content = { Text(text = if (isFull) "Event Full" else "Join Event") }
            )
        }
    }
}
