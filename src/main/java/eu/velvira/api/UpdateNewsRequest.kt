/*
 * Holds an edit to one news article, in the form Gson serializes.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only articleId is required; every other field defaults to null, so a caller can build it with
 * just the fields it sets.
 */
data class UpdateNewsRequest(
    @SerializedName("article_id") val articleId: String,
    val title: String? = null,
    val content: String? = null,
    val category: String? = null,
    @SerializedName("is_published") val isPublished: Boolean? = null
)
