package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request to delete a rating
 */
data class DeleteRatingRequest(
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_id") val itemId: String
)
