package eu.velvira.api

data class TrackDetailResponse(val success: Boolean, val track: TrackDetail, val message: String? = null)
