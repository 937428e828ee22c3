package eu.velvira.api

data class TrackDetailResponse(val success: Boolean, val message: String? = null)
