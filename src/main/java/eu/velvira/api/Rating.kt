package eu.velvira.api

import com.google.gson.annotations.SerializedName

/** Recensione di un elemento. */
data class Rating(
    val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_id") val itemId: String,
    val rating: Int,
    val review: String?,
    @SerializedName("display_name") val displayName: String?,
    val avatar: String?,
    @SerializedName("created_at") val createdAt: String,
)
