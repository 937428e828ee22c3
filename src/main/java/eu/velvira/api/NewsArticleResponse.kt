/*
 * Pairs a success flag with one NewsArticle declared non-null.
 */
package eu.velvira.api

data class NewsArticleResponse(
    val success: Boolean,
    val article: NewsArticle
)
