/*
 * Carries a success flag, a list of users and optional pagination.
 */
package eu.velvira.api

data class AdminUsersResponse(
    val success: Boolean,
    val users: List<AdminUser>,
    val pagination: Pagination? = null
)
