/*
 * Holds an SOS id and an optional reason that defaults to null, under Gson keys sos_id and reason.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CancelSOSRequest(
    @SerializedName("sos_id") val sosId: String,
    @SerializedName("reason") val reason: String? = null
)
