/*
 * Reply to an SOS call; Gson fills sosId from the snake_case sos_id key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SOSResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("sos_id") val sosId: String,
    @SerializedName("message") val message: String
)
