/*
 * Envelope pairing a success flag with a non-null NotificationSettings payload.
 */
package eu.velvira.api

data class NotificationSettingsResponse(
    val success: Boolean,
    val settings: NotificationSettings
)
