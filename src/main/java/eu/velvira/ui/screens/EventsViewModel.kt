/*
 * Holds a screen's event list and keeps it in step with the server through ApiClient. loadEvents
 * fetches one page, maps each entry to Event and publishes the result, a loading flag and an error
 * text through read-only StateFlows. rsvpToEvent sends an RSVP or a cancellation, and on success
 * patches only the matching event in the current list without refetching. Both launch in
 * viewModelScope, so their work ends when the ViewModel is cleared.
 */
package eu.velvira.ui.screens

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import eu.velvira.api.ApiClient
import eu.velvira.api.CancelRsvpRequest
import eu.velvira.api.RsvpEventRequest
import eu.velvira.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EventsViewModel(application: Application) : AndroidViewModel(application) {
    private val apiClient = ApiClient(application)

    private val _events = MutableStateFlow<List<Event>>(emptyList())
    val events: StateFlow<List<Event>> = _events.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    fun loadEvents() {
        viewModelScope.launch {
            try {
                // The error is cleared before each fetch so that a message from an earlier attempt
                // does not stay visible while the retry runs.
                _isLoading.value = true
                _errorMessage.value = null

                Logger.i("EventsViewModel: Fetching events...")
                val api = apiClient.api
                // Only the first page of at most 100 events is requested, so any events beyond
                // that are never loaded.
                val response = api.getEventsList(page = 1, limit = 100)

                // A successful response with a null event list counts as a failure and falls
                // through to the error branch.
                if (response.success && response.events != null) {
                    val eventList = response.events.map { e ->
                        Event(
                            id = e.id,
                            title = e.title,
                            description = e.description,
                            date = e.eventDate,
                            location = e.location,
                            participantsCount = e.participantCount,
                            userRsvpStatus = e.userRsvpStatus
                        )
                    }

                    _events.value = eventList
                    Logger.i("EventsViewModel: Loaded ${_events.value.size} events")
                } else {
                    // On failure the previously loaded list is left as it was, not emptied.
                    _errorMessage.value = "Failed to load events"
                    Logger.w("EventsViewModel: Failed to load events")
                }
            } catch (e: Exception) {
                Logger.e("EventsViewModel: Error loading events", e)
                _errorMessage.value = "Error: ${e.message}"
            } finally {
                // Runs after success, failure or an exception, so the loading flag cannot stay
                // true.
                _isLoading.value = false
            }
        }
    }

    fun rsvpToEvent(eventId: String, status: String) {
        viewModelScope.launch {
            try {
                Logger.i("EventsViewModel: RSVP to event $eventId with status $status")

                // The exact string "not_going" selects the cancel endpoint, and any other status
                // string is sent as given.
                val response = if (status == "not_going") {
                    apiClient.api.cancelRsvpEvent(
                        CancelRsvpRequest(eventId = eventId)
                    )
                } else {
                    apiClient.api.rsvpEvent(
                        RsvpEventRequest(eventId = eventId, status = status)
                    )
                }

                if (response.success) {
                    Logger.i("EventsViewModel: RSVP successful")

                    // Locally update the event state to reflect participation immediately
                    _events.value = _events.value.map { ev ->
                        if (ev.id == eventId) {
                            val newStatus = if (status == "not_going") null else status
                            // For example, a count of 5 becomes 6 for "going" and 4 for
                            // "not_going", and a null count becomes 1 or 0.
                            val newCount = if (status == "not_going") (ev.participantsCount ?: 1) - 1 else (ev.participantsCount ?: 0) + 1
                            ev.copy(userRsvpStatus = newStatus, participantsCount = newCount)
                        } else {
                            ev
                        }
                    }
                } else {
                    // A rejected RSVP leaves the list unchanged and sets no error message.
                    Logger.w("EventsViewModel: RSVP failed")
                }
            } catch (e: Exception) {
                // Exceptions are only logged, and errorMessage is not updated.
                Logger.e("EventsViewModel: Error with RSVP", e)
            }
        }
    }
}
