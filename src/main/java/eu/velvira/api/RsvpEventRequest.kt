/*
 * Request body naming an event, sent by Gson under the event_id key, with a status string.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RsvpEventRequest(
    @SerializedName("event_id") val eventId: String,
    val status: String
)
