package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for joining a group
 */
data class JoinGroupRequest(
    @SerializedName("group_id")
    val groupId: String
)
