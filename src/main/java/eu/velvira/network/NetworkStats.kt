/*
 * Immutable snapshot of traffic and quality figures, returned by NetworkEngine.getStatistics, with
 * every field but mode defaulting to zero.
 */
package eu.velvira.network

data class NetworkStats(
    val mode: String,
    val bytesSent: Long = 0,
    val bytesReceived: Long = 0,
    val packetsSent: Long = 0,
    val packetsReceived: Long = 0,
    val latencyMs: Int = 0,
    val packetLossPercent: Float = 0f,
    val jitterMs: Float = 0f,
    val receiveBitrateKbps: Int = 0,
    val sendBitrateKbps: Int = 0,
    val connectedRiders: Int = 0
)
