/*
 * Holds one position fix tagged with session, user, sharing mode and an optional group.
 */
package eu.velvira.tracking

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be left out of input when decoding.
 */
@Serializable
data class LivePositionUpdate(
    val sessionId: String,
    val userId: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float? = null,
    val bearing: Float? = null,
    val accuracy: Float? = null,
    val timestamp: Long,
    val sharingMode: String,
    val groupId: String? = null
)
