/*
 * Holds a change to notification preferences as seven optional Boolean switches, which Gson writes
 * under the snake_case keys named in SerializedName.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * No field is required, so any subset of the switches can be constructed and the rest stay null.
 */
data class UpdateNotificationSettingsRequest(
    @SerializedName("push_enabled") val pushEnabled: Boolean? = null,
    @SerializedName("email_enabled") val emailEnabled: Boolean? = null,
    @SerializedName("friend_requests") val friendRequests: Boolean? = null,
    @SerializedName("event_invites") val eventInvites: Boolean? = null,
    @SerializedName("group_updates") val groupUpdates: Boolean? = null,
    @SerializedName("hazard_alerts") val hazardAlerts: Boolean? = null,
    @SerializedName("route_comments") val routeComments: Boolean? = null
)
