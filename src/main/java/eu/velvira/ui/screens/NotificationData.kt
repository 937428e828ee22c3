/*
 * Holds one notification's text, type and read flag, plus an action URL that defaults to null.
 */
package eu.velvira.ui.screens

data class NotificationData(
    val id: String,
    val type: String,
    val title: String,
    val message: String,
    val timestamp: String?,
    val isRead: Boolean,
    val actionUrl: String? = null
)
