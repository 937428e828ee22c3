/*
 * Maps a JSON rating reply through Gson; every field except success is nullable, so absent keys
 * stay null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RatingResponse(
    val success: Boolean,
    val action: String?,
    @SerializedName("your_rating") val yourRating: Int?,
    @SerializedName("rating_avg") val ratingAvg: Double?,
    @SerializedName("rating_count") val ratingCount: Int?
)
