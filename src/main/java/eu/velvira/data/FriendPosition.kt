package eu.velvira.data

import kotlinx.serialization.Serializable

/**
 * Last reported position of a friend.
 */
@Serializable
data class FriendPosition(
    val userId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float? = null,
    val bearing: Float? = null,
    val timestamp: Long,
    val accuracy: Float? = null
)
