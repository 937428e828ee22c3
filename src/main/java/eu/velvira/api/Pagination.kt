/*
 * Describes one page of a paged result: page, limit, total and page count.
 */
package eu.velvira.api

data class Pagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val pages: Int
)
