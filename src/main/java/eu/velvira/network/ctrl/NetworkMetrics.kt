/*
 * Serializable link-quality figures; any field missing from decoded input defaults to zero.
 */
package eu.velvira.network.ctrl

import kotlinx.serialization.Serializable

@Serializable
data class NetworkMetrics(
    val latencyMs: Int = 0,
    val packetLoss: Float = 0f,
    val jitter: Float = 0f,
    val signalStrength: Int = 0
)
