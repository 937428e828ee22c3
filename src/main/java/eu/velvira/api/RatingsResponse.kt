/*
 * Maps a rating summary from JSON; distribution and ratings may be null, while the average and
 * count may not.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RatingsResponse(
    val success: Boolean,
    @SerializedName("rating_avg") val ratingAvg: Double,
    @SerializedName("rating_count") val ratingCount: Int,
    val distribution: Map<String, Int>?,
    val ratings: List<Rating>?
)
