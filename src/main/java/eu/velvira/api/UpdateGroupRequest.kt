package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateGroupRequest(@SerializedName("group_id") val groupId: String)
