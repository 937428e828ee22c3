/*
 * Resolves one SOS by its id with a resolution and optional notes; Gson reads sosId under the
 * sos_id key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class ResolveSOSRequest(
    @SerializedName("sos_id")
    val sosId: String,
    @SerializedName("resolution")
    val resolution: String,
    @SerializedName("notes")
    val notes: String? = null
)
