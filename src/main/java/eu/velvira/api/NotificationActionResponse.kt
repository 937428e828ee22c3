/*
 * Notification action result: a success flag, an optional count and a nullable message.
 */
package eu.velvira.api

data class NotificationActionResponse(
    val success: Boolean,
    val count: Int? = null,
    val message: String?
)
