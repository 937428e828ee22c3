/*
 * Holds the fields for creating a group; Gson maps groupType and motorcycleBrand to snake_case
 * JSON keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CreateGroupRequest(
    val name: String,
    val description: String?,
    @SerializedName("group_type")
    val groupType: String,
    @SerializedName("motorcycle_brand")
    val motorcycleBrand: String? = null,
    val region: String? = null,
    val avatar: String? = null
)
