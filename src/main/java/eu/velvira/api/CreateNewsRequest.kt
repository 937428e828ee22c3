/*
 * Carries a news item's title and content, with an optional category.
 */
package eu.velvira.api

data class CreateNewsRequest(
    val title: String,
    val content: String,
    val category: String? = null
)
