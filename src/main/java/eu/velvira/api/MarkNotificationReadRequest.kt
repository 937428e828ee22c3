/*
 * Request body naming one notification, sent under the notification_id JSON key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MarkNotificationReadRequest(
    @SerializedName("notification_id")
    val notificationId: String
)
