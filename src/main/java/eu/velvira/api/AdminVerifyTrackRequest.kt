/*
 * Request body setting a track's verified flag, with optional notes.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AdminVerifyTrackRequest(
    @SerializedName("track_id") val trackId: String,
    val verified: Boolean,
    val notes: String? = null
)
