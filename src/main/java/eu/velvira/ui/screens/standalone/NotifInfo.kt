/*
 * Holds a notification's title, message, time text and unread flag.
 */
package eu.velvira.ui.screens.standalone

private data class NotifInfo(val title: String, val message: String, val time: String, val isUnread: Boolean)
