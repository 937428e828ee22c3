/*
 * Serializable snapshot of one user's online status, last-seen time and optional activity.
 */
package eu.velvira.data

import kotlinx.serialization.Serializable

@Serializable
data class UserPresence(
    val userId: String,
    val status: OnlineStatus,
    val lastSeen: Long,
    val currentActivity: String? = null
)
