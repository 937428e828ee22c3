/*
 * Event record: id and title are required, and every other field may be null.
 */
package eu.velvira.ui.screens

data class Event(
    val id: String,
    val title: String,
    val description: String?,
    val date: String?,
    val location: String?,
    val participantsCount: Int?,
    val userRsvpStatus: String?
)
