package eu.velvira.api

import com.google.gson.annotations.SerializedName

/** Richiesta per pubblicare una recensione. */
data class RateItemRequest(
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_id") val itemId: String,
    val rating: Int,
    val review: String? = null,
)
