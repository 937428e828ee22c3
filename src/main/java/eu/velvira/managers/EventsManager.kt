package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.BaseResponse
import eu.velvira.api.CancelRsvpRequest
import eu.velvira.api.CreateEventRequest
import eu.velvira.api.Event
import eu.velvira.api.EventDetailResponse
import eu.velvira.api.EventsListResponse
import eu.velvira.api.ParticipantsResponse
import eu.velvira.api.RsvpEventRequest
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages event-related operations for the Velvira app
 * Handles creation, RSVPs, participants, and cancellations
 */
class EventsManager(context: Context) {

    /**
     * Each EventsManager builds its own ApiClient from the context it was given.
     */
    private val apiClient = ApiClient(context)

    /**
     * Fetches list of events with optional filtering
     * @param dateFrom Start date filter
     * @param dateTo End date filter
     * @param page Page number for pagination
     * @param limit Number of events per page
     * @return Result containing EventsListResponse or error
     */
    suspend fun getEventsList(
        dateFrom: String? = null,
        dateTo: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): Result<EventsListResponse> = withContext(Dispatchers.IO) {
        // Exceptions from the API call or from the logging that reads the response are caught here
        // and returned as Result.failure, not thrown.
        try {
            Logger.d("EventsManager: Fetching events list (page=$page, limit=$limit)")

            // Null date filters are passed through as null; with the defaults this asks for page 1
            // with 20 events.
            val response = apiClient.api.getEventsList(
                dateFrom = dateFrom,
                dateTo = dateTo,
                page = page,
                limit = limit
            )

            Logger.d("EventsManager: Successfully fetched ${response.events.size} events")

            Result.success(response)
        } catch (e: Exception) {
            Logger.e("EventsManager: Error fetching events list", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches detailed information about an event
     * @param eventId Unique identifier of the event
     * @return Result containing EventDetailResponse or error
     */
    suspend fun getEventDetail(eventId: String): Result<EventDetailResponse> = withContext(Dispatchers.IO) {
        // All calls run on Dispatchers.IO, so callers can suspend on them from the main thread.
        try {
            Logger.d("EventsManager: Fetching event details for ID: $eventId")

            val response = apiClient.api.getEventDetail(eventId)

            Logger.d("EventsManager: Successfully fetched event: ${response.event.title}")

            Result.success(response)
        } catch (e: Exception) {
            Logger.e("EventsManager: Error fetching event details", e)
            Result.failure(e)
        }
    }

    /**
     * Creates a new event
     * @param title Event title
     * @param description Optional event description
     * @param location Optional location name
     * @param latitude Optional latitude
     * @param longitude Optional longitude
     * @param eventDate Event date
     * @return EventDetailResponse if successful, null otherwise
     */
    suspend fun createEvent(
        title: String,
        description: String? = null,
        location: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        eventDate: String
    ): EventDetailResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("EventsManager: Creating event: $title")

            val request = CreateEventRequest(
                title = title,
                description = description,
                location = location,
                latitude = latitude,
                longitude = longitude,
                eventDate = eventDate
            )

            val response = apiClient.api.createEvent(request)

            Logger.d("EventsManager: Successfully created event with ID: ${response.event.id}")

            response
        } catch (e: Exception) {
            Logger.e("EventsManager: Error creating event", e)
            // Unlike the other methods, any exception here yields null instead of a failure
            // Result. Callers cannot tell a network error from a rejected request, and the cause
            // appears only in the log.
            null
        }
    }

    /**
     * Records RSVP for an event
     * @param eventId Unique identifier of the event
     * @param status RSVP status, "going" by default
     * @return Result containing BaseResponse or error
     */
    suspend fun rsvpEvent(eventId: String, status: String = "going"): Result<BaseResponse> = withContext(Dispatchers.IO) {
        try {
            Logger.d("EventsManager: RSVPing to event $eventId with status: $status")

            // The status string is sent unchanged; the only value this method chooses is the
            // default "going".
            val request = RsvpEventRequest(eventId = eventId, status = status)
            val response = apiClient.api.rsvpEvent(request)

            if (response.success) {
                Logger.d("EventsManager: Successfully RSVPed to event")
                Result.success(response)
            } else {
                Logger.w("EventsManager: RSVP failed")
                // A reply with success false becomes a failure with a fixed message, so that
                // response body is not passed back to the caller.
                Result.failure(Exception("RSVP failed"))
            }
        } catch (e: Exception) {
            Logger.e("EventsManager: Error RSVPing to event", e)
            Result.failure(e)
        }
    }

    /**
     * Cancels RSVP for an event
     * @param eventId Unique identifier of the event
     * @return Result containing BaseResponse or error
     */
    suspend fun cancelRsvp(eventId: String): Result<BaseResponse> = withContext(Dispatchers.IO) {
        try {
            Logger.d("EventsManager: Canceling RSVP to event $eventId")

            val request = CancelRsvpRequest(eventId = eventId)
            // Only the event ID is sent, so which user's RSVP is cancelled is not decided in this
            // code.
            val response = apiClient.api.cancelRsvpEvent(request)

            if (response.success) {
                Logger.d("EventsManager: Successfully canceled RSVP")
                Result.success(response)
            } else {
                Logger.w("EventsManager: Cancel RSVP failed")
                // Same rule as for RSVP: a reply with success false is reported as a failure and
                // its body is dropped.
                Result.failure(Exception("Cancel RSVP failed"))
            }
        } catch (e: Exception) {
            Logger.e("EventsManager: Error canceling RSVP", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches list of participants for an event
     * @param eventId Unique identifier of the event
     * @return Result containing ParticipantsResponse or error
     */
    suspend fun getEventParticipants(eventId: String): Result<ParticipantsResponse> = withContext(Dispatchers.IO) {
        try {
            Logger.d("EventsManager: Fetching participants for event $eventId")

            val response = apiClient.api.getEventParticipants(eventId)

            Logger.d("EventsManager: Successfully fetched ${response.participants.size} participants")

            Result.success(response)
        } catch (e: Exception) {
            Logger.e("EventsManager: Error fetching participants", e)
            Result.failure(e)
        }
    }

    /** Events from today on, as the Upcoming filter lists them. */
    suspend fun getUpcomingEvents(): Result<List<Event>> = getEventsList(dateFrom = java.time.LocalDate.now().toString()).map { it.events }

    /** Events up to today, as the Past filter lists them. */
    suspend fun getPastEvents(): Result<List<Event>> = getEventsList(dateTo = java.time.LocalDate.now().toString()).map { it.events }

    /** RSVPs "going"; true when the server took it. */
    suspend fun joinEvent(eventId: String): Boolean = rsvpEvent(eventId).isSuccess
}
