/*
 * Holds one friend's display name, distance text and online flag.
 */
package eu.velvira.ui.screens

data class Friend(
    val name: String,
    val distance: String,
    val isOnline: Boolean
)
