package eu.velvira.api

/**
 * Pairs a success flag with a single RouteDetail in one response body.
 */
data class RouteDetailResponse(
    val success: Boolean,
    val route: RouteDetail
)
