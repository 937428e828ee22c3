/*
 * Value holder for one ranking row; data-class equality compares all four fields together.
 */
package eu.velvira.ui.screens.online

data class LeaderEntry(
    val rank: Int,
    val name: String,
    val value: String,
    val isCurrentUser: Boolean
)
