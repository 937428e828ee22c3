/*
 * Holds a list of articles plus a Pagination that defaults to null.
 */
package eu.velvira.api

data class NewsListResponse(
    val success: Boolean,
    val articles: List<NewsArticle>,
    val pagination: Pagination? = null
)
