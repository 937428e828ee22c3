package eu.velvira.api

data class EventDetailResponse(val success: Boolean, val event: Event, val message: String? = null)
