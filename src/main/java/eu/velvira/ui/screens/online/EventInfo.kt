/*
 * Value holder for an event's name, dateTime and attendees, all plain strings.
 */
package eu.velvira.ui.screens.online

data class EventInfo(
    val name: String,
    val dateTime: String,
    val attendees: String
)
