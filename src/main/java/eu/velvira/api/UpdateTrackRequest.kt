package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateTrackRequest(@SerializedName("track_id") val trackId: String)
