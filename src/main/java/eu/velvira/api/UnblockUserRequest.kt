package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UnblockUserRequest(@SerializedName("user_id") val userId: String)
