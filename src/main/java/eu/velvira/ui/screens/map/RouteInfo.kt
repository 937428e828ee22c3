/*
 * Immutable value holder for one route, with every field kept as a string.
 */
package eu.velvira.ui.screens.map

data class RouteInfo(
    val name: String,
    val distance: String,
    val duration: String,
    val author: String,
    val rating: String,
    val difficulty: String,
    val id: String
)
