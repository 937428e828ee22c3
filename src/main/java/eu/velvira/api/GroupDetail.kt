/*
 * Holds one group's full record as parsed by Gson, with @SerializedName mapping the snake_case
 * JSON keys onto these camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * The nullable fields may be absent, and isMember falls back to false when the object is built in
 * Kotlin without it.
 */
data class GroupDetail(
    val id: String,
    val name: String,
    val description: String,
    @SerializedName("creator_id") val creatorId: String,
    @SerializedName("creator_name") val creatorName: String?,
    @SerializedName("group_type") val groupType: String,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    val region: String?,
    @SerializedName("member_count") val memberCount: Int,
    val avatar: String?,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("is_member") val isMember: Boolean = false
)
