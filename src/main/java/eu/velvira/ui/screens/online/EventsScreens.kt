/*
 * Builds the three event pages on EventsManager: a list that switches between upcoming and past
 * events, a detail page with attendance and participants, and a form that creates an event. Each
 * page keeps its data in remembered MutableStates. It passes several of them, with its coroutine
 * scope and manager, into shared content composables that read and write them. Reloads are driven
 * by LaunchedEffect keys: the list reloads when the filter flips. The detail page reloads when the
 * event id or the attendance flag changes, so a join or cancel that updates the flag brings fresh
 * data.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.Event
import eu.velvira.api.EventParticipant
import eu.velvira.managers.EventsManager
import eu.velvira.ui.screens.ConfirmDialog
import eu.velvira.ui.screens.EventDetailCardContent
import eu.velvira.ui.screens.EventsListScreenContent
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.launch

/** events_list: upcoming or past events (EventsListScreenContent), + creates one. */
@Composable
fun EventsListScreenUI(onCreateEvent: () -> Unit, onOpenEventDetail: (String) -> Unit) {
    // One EventsManager per composition, built from the current context.
    val eventsManager = LocalContext.current.let { remember { EventsManager(it) } }
    val scope = rememberCoroutineScope()
    val filterUpcoming = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val events = remember { mutableStateOf<List<Event>>(emptyList()) }
    // Keyed on the filter, so flipping between upcoming and past fetches again. Success replaces
    // the events and clears the error; failure keeps the events already shown and sets the
    // message.
    LaunchedEffect(filterUpcoming.value) {
        (if (filterUpcoming.value) eventsManager.getUpcomingEvents() else eventsManager.getPastEvents())
            .onSuccess { events.value = it; error.value = null }.onFailure { error.value = it.message ?: "Failed to load events" }
        // Set false after either outcome; this effect never sets it back to true, so only the
        // first load starts in the loading state from here.
        isLoading.value = false
    }
    Scaffold(floatingActionButton = {
        FloatingActionButton(onClick = onCreateEvent) { Icon(Icons.Default.Add, contentDescription = "Create Event") }
    }) { padding ->
        EventsListScreenContent(padding, onCreateEvent, onOpenEventDetail, filterUpcoming, isLoading, error, scope, eventsManager, isRefreshing, events)
    }
}

/** event_detail/{id}: the event (EventDetailCardContent) with join and cancel, and who is coming. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventDetailScreenUI(eventId: String, onBack: () -> Unit, onOpenParticipants: () -> Unit = {}) {
    val eventsManager = LocalContext.current.let { remember { EventsManager(it) } }
    val scope = rememberCoroutineScope()
    val eventState = remember { mutableStateOf<Event?>(null) }
    val isAttendingState = remember { mutableStateOf(false) }
    val showCancelDialogState = remember { mutableStateOf(false) }
    val participants = remember { mutableStateOf<List<EventParticipant>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Fetches the event, then its participants, one after the other. Attending is true only for
    // the RSVP status going. A failed participant call keeps the previous list and shows nothing.
    suspend fun load() {
        eventsManager.getEventDetail(eventId).onSuccess {
            eventState.value = it.event
            isAttendingState.value = it.event.userRsvpStatus == "going"
        }.onFailure { error.value = it.message }
        eventsManager.getEventParticipants(eventId).onSuccess { participants.value = it.participants }
    }
    // Also keyed on the attendance flag, so the effect runs once more only when load changes that
    // flag. Starting from false, a going status sets true, the effect re-runs, sets true again and
    // stops.
    LaunchedEffect(eventId, isAttendingState.value) { load() }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Event") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // Errors from loading or cancelling appear above the card.
            error.value?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
            // The card and participants wait until the event has loaded.
            if (eventState.value != null) {
                Card(Modifier.fillMaxWidth().padding(16.dp)) {
                    EventDetailCardContent(eventState, isAttendingState, showCancelDialogState, scope, eventsManager, eventId)
                }
                Text("Participants", Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleMedium)
                // Falls back to the user id when there is no display name, and to an empty line
                // when there is no status.
                participants.value.forEach { p -> ListItem(headlineContent = { Text(p.displayName ?: p.userId) }, supportingContent = { Text(p.status ?: "") }) }
            }
        }
    }
    // Confirming only starts the cancel call here.
    if (showCancelDialogState.value) ConfirmDialog("Cancel your attendance?", { showCancelDialogState.value = false }) {
        // A successful cancel sets attending to false, which re-keys the load effect and refreshes
        // the event and participants.
        scope.launch { eventsManager.cancelRsvp(eventId).onSuccess { isAttendingState.value = false }.onFailure { error.value = it.message } }
    }
}

/** create_event: title, description, place and date; the event is created through EventsManager. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateEventScreenUI(onBack: () -> Unit, onSubmitted: () -> Unit) {
    val eventsManager = LocalContext.current.let { remember { EventsManager(it) } }
    val scope = rememberCoroutineScope()
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    val date = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val showDatePicker = remember { mutableStateOf(false) }
    // Holds the picked date inside the dialog; it is copied into the date text only on OK.
    val datePickerState = rememberDatePickerState()
    Scaffold(topBar = {
        TopAppBar(title = { Text("Create Event") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Title *") }, singleLine = true)
            OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = { Text("Description") }, minLines = 3)
            OutlinedTextField(location.value, { location.value = it }, Modifier.fillMaxWidth(), label = { Text("Location") }, singleLine = true)
            // The date can be typed or picked; either way it ends up as text.
            OutlinedTextField(date.value, { date.value = it }, Modifier.fillMaxWidth(), label = { Text("Date * (YYYY-MM-DD)") }, singleLine = true)
            OutlinedButton(onClick = { showDatePicker.value = true }) { Text("Pick a date") }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Only title and date are checked, and only for being non-blank; the date text goes to
            // createEvent as it stands.
            Button(onClick = {
                if (title.value.isBlank() || date.value.isBlank()) {
                    error.value = "Title and date are required"
                    return@Button
                }
                scope.launch {
                    // A blank description or location is sent as null.
                    val created = eventsManager.createEvent(title.value, description.value.ifBlank { null }, location.value.ifBlank { null }, eventDate = date.value)
                    // A null result counts as failure; on success the page leaves through
                    // onSubmitted.
                    if (created != null) onSubmitted() else error.value = "Failed to create event"
                }
            }, Modifier.fillMaxWidth()) { Text("Create Event") }
        }
    }
    // The picker's selected millis are turned into a date in UTC and written as ISO text, so 0
    // becomes 1970-01-01. OK with nothing selected leaves the text as it was and just closes the
    // dialog.
    if (showDatePicker.value) DatePickerDialog(
        onDismissRequest = { showDatePicker.value = false },
        confirmButton = {
            TextButton(onClick = {
                datePickerState.selectedDateMillis?.let { date.value = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString() }
                showDatePicker.value = false
            }) { Text("OK") }
        },
        dismissButton = { DismissDatePickerButton(showDatePicker) }
    ) { DatePickerContent(datePickerState) }
}
