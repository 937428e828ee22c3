package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class EventParticipant(
    @SerializedName("user_id") val userId: String,
    @SerializedName("display_name") val displayName: String? = null,
    val status: String? = null
)
