/*
 * Carries a success flag, a list of reports and optional pagination.
 */
package eu.velvira.api

data class AdminReportsResponse(
    val success: Boolean,
    val reports: List<AdminReport>,
    val pagination: Pagination? = null
)
