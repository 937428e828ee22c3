/*
 * Value holder for a group's name, details and lastActivity, each kept as a string.
 */
package eu.velvira.ui.screens.online

data class GroupInfo(
    val name: String,
    val details: String,
    val lastActivity: String
)
