/*
 * Shows a list of events with an Upcoming/Past filter and picks one of four bodies: a loading
 * skeleton, an error message with a retry button, an empty state, or the event list. All state
 * arrives as caller-owned MutableState values, which this function reads and writes directly. The
 * caller's recomposition drives which body is shown. The retry button is the only place here that
 * fetches data: it launches a coroutine on the supplied scope that calls eventsManager and writes
 * the outcome back into the same shared state.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.components.EmptyStates
import eu.velvira.components.SkeletonList
import eu.velvira.components.SkeletonType
import eu.velvira.managers.EventsManager
import eu.velvira.api.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EventsListScreenContent(
    padding: PaddingValues,
    onNavigateToCreateEvent: () -> Unit,
    onNavigateToEventDetail: (String) -> Unit,
    filterUpcoming: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    scope: CoroutineScope,
    eventsManager: EventsManager,
    isRefreshing: MutableState<Boolean>,
    events: MutableState<List<Event>>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The two chips form a toggle, because each reads the same flag, so exactly one is
            // selected at a time. Clicking only writes filterUpcoming, and nothing in this
            // function reloads events when that flag changes.
            FilterChip(
                selected = filterUpcoming.value,
                onClick = { filterUpcoming.value = true },
                label = { Text("Upcoming") },
                leadingIcon = if (filterUpcoming.value) {
                    { Icon(Icons.Filled.Check, contentDescription = null) }
                } else null,
            )
            FilterChip(
                selected = !filterUpcoming.value,
                onClick = { filterUpcoming.value = false },
                label = { Text("Past") },
                leadingIcon = if (!filterUpcoming.value) {
                    { Icon(Icons.Filled.Check, contentDescription = null) }
                } else null,
            )
        }

        when {
            // Branch order sets precedence: loading hides any error, and an error hides both the
            // empty state and a stale list.
            isLoading.value -> {
                // The list fills with five card-shaped placeholders while the load runs.
                SkeletonList(count = 5, type = SkeletonType.Card)
            }
            error.value != null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The !! holds only because this branch is entered after error.value was
                        // checked to be non-null.
                        Text(
                            text = error.value!!,
                            color = MaterialTheme.colorScheme.error,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Button(
                            onClick = {
                                scope.launch {
                                    // Clearing error before the request moves the screen out of
                                    // this branch while the request runs. The when then shows the
                                    // previous list, or the empty state if that list is empty.
                                    isRefreshing.value = true
                                    error.value = null
                                    // The filter is read when the coroutine runs, so a retry
                                    // fetches whichever tab is selected at that moment.
                                    val result = if (filterUpcoming.value) {
                                        eventsManager.getUpcomingEvents()
                                    } else {
                                        eventsManager.getPastEvents()
                                    }
                                    // On success the whole list is replaced. On failure with a
                                    // null message, error falls back to "Failed to load events",
                                    // which brings this branch back.
                                    result.fold(
                                        onSuccess = { eventList ->
                                            events.value = eventList
                                        },
                                        onFailure = { exception ->
                                            error.value = exception.message ?: "Failed to load events"
                                        },
                                    )
                                    // These run after either outcome, so both flags are reset even
                                    // when the request fails.
                                    isLoading.value = false
                                    isRefreshing.value = false
                                }
                            },
                            content = { Text("Retry") },
                        )
                    }
                }
            }
            // This branch is reached only when nothing is loading and there is no error, and it
            // offers navigation to event creation.
            events.value.isEmpty() -> {
                EmptyStates.NoEvents(onCreate = onNavigateToCreateEvent)
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by id ties each row's composition state to its event across list
                    // changes. Ids must be unique, because LazyColumn throws on duplicate keys.
                    items(
                        items = events.value,
                        key = { it.id },
                    ) { event ->
                        EventListItem(
                            event = event,
                            onClick = { onNavigateToEventDetail(event.id) },
                        )
                    }
                }
            }
        }
    }
}
