/*
 * Gson response holding a success flag and the active_sos entry list.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class ActiveSOSResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("active_sos")
    val activeSos: List<ActiveSOSItem>
)
