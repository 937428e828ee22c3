/*
 * Describes one member of a group, read by Gson; the nullable fields hold profile and motorcycle
 * details that may be missing.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class GroupMember(
    val id: String,
    val username: String,
    @SerializedName("display_name") val displayName: String?,
    val avatar: String?,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    @SerializedName("motorcycle_model") val motorcycleModel: String?,
    val role: String,
    @SerializedName("joined_at") val joinedAt: String
)
