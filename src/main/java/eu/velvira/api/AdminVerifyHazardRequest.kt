/*
 * Request body setting a hazard's verified flag, with optional notes.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AdminVerifyHazardRequest(
    @SerializedName("hazard_id") val hazardId: String,
    val verified: Boolean,
    val notes: String? = null
)
