package eu.velvira.api

data class EventsListResponse(val success: Boolean, val message: String? = null)
