package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateHazardRequest(@SerializedName("hazard_id") val hazardId: String)
