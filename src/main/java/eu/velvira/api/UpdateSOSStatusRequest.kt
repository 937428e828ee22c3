package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateSOSStatusRequest(@SerializedName("sos_id") val sosId: String, val location: LocationData)
