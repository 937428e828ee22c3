/*
 * Describes one rider's identity, mute and speaking state, and metrics; lastSeen defaults to
 * creation time in epoch milliseconds.
 */
package eu.velvira.network.ctrl

data class RiderInfo(
    val nodeId: Int,
    val name: String,
    val publicKey: String,
    val deviceModel: String,
    val isMuted: Boolean = false,
    val isSpeaking: Boolean = false,
    val audioLevel: Float = 0f,
    val lastSeen: Long = System.currentTimeMillis(),
    val metrics: NetworkMetrics = NetworkMetrics()
)
