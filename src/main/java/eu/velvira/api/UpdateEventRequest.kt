package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateEventRequest(@SerializedName("event_id") val eventId: String)
