package eu.velvira.api

data class EventDetailResponse(val success: Boolean, val message: String? = null)
