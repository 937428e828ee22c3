/*
 * Gson body whose single field names the friend_id to reject.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RejectRequestPayload(
    @SerializedName("friend_id") val friendId: String
)
