/*
 * Notification list envelope: unread_count keeps its JSON name and pagination is optional.
 */
package eu.velvira.api

data class NotificationsResponse(
    val success: Boolean,
    val notifications: List<Notification>,
    val unread_count: Int,
    val pagination: Pagination? = null
)
