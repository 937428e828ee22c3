/*
 * Immutable value holder for a saved route's name, distance and category, all strings.
 */
package eu.velvira.ui.screens.map

data class SavedRoute(
    val name: String,
    val distance: String,
    val category: String
)
