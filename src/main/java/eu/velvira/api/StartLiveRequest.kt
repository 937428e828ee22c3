/*
 * Body naming a session and its sharing mode; group_id may be left null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class StartLiveRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("sharing_mode") val sharingMode: String,
    @SerializedName("group_id") val groupId: String? = null
)
