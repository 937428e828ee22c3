/*
 * Has the same single notification_id field as MarkNotificationReadRequest, under another type
 * name.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class MarkReadRequest(
    @SerializedName("notification_id")
    val notificationId: String
)
