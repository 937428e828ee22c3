package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class TopRider(@SerializedName("user_id") val userId: String, val username: String)
