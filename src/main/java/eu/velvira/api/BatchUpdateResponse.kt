/*
 * Reply to a batch update where only success is required, so every other field may be null and
 * must be checked.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class BatchUpdateResponse(
    val success: Boolean,
    @SerializedName("locations_saved") val locationsSaved: Int? = null,
    @SerializedName("session_active") val sessionActive: Boolean? = null,
    val message: String? = null,
    val error: String? = null
)
