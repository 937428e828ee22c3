/*
 * Models one news article decoded by Gson, with snake_case keys such as author_name mapped onto
 * camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Id, title, content and createdAt have no defaults and must be given.
 */
data class NewsArticle(
    val id: String,
    val title: String,
    val content: String,
    val excerpt: String? = null,
    val category: String? = null,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("published_at") val publishedAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
