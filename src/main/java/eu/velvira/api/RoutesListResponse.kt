/*
 * Carries a success flag, a page of RouteInfo entries and their Pagination details.
 */
package eu.velvira.api

data class RoutesListResponse(
    val success: Boolean,
    val routes: List<RouteInfo>,
    val pagination: Pagination
)
