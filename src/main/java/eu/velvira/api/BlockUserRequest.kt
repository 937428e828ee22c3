package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class BlockUserRequest(@SerializedName("user_id") val userId: String)
