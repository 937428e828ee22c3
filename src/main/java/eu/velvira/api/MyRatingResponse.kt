/*
 * Reports a success flag, whether a rating exists, and a nullable Rating.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MyRatingResponse(
    val success: Boolean,
    @SerializedName("has_rated") val hasRated: Boolean,
    val rating: Rating?
)
