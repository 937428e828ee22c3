package eu.velvira.api

data class EventsListResponse(val success: Boolean, val events: List<Event>, val message: String? = null)
