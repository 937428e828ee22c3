/*
 * Holds a success flag with an optional group id, Group and message.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class GroupResponse(
    val success: Boolean,
    @SerializedName("group_id") val groupId: String? = null,
    val group: Group? = null,
    val message: String? = null
)
