/*
 * Holds one event id, which Gson reads and writes under the JSON key event_id.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CancelRsvpRequest(
    @SerializedName("event_id") val eventId: String
)
