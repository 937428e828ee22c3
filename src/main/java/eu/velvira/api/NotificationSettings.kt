/*
 * Notification preferences held as seven booleans: two channel switches (push and email) and five
 * per-category toggles. Each is bound from its snake_case JSON key through @SerializedName.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class NotificationSettings(
    @SerializedName("push_enabled")
    val pushEnabled: Boolean,
    @SerializedName("email_enabled")
    val emailEnabled: Boolean,
    @SerializedName("friend_requests")
    val friendRequests: Boolean,
    @SerializedName("event_invites")
    val eventInvites: Boolean,
    @SerializedName("group_updates")
    val groupUpdates: Boolean,
    @SerializedName("hazard_alerts")
    val hazardAlerts: Boolean,
    @SerializedName("route_comments")
    val routeComments: Boolean
)
