/*
 * Request body for creating an event, where only title and eventDate are required and eventDate is
 * sent as event_date.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CreateEventRequest(
    val title: String,
    val description: String? = null,
    val location: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerializedName("event_date") val eventDate: String
)
