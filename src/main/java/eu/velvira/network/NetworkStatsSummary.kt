/*
 * Holds one snapshot of link statistics; byte counts default to packet counts times 320, so 10
 * packets received give 3200 bytes unless passed in.
 */
package eu.velvira.network

data class NetworkStatsSummary(
    val latencyMs: Int,
    val currentLatencyMs: Int,
    val packetLossPercent: Float,
    val jitterMs: Float,
    val receiveBitrateKbps: Int,
    val sendBitrateKbps: Int,
    val packetsReceived: Long,
    val packetsSent: Long,
    val packetsLost: Long,
    val bytesReceived: Long = packetsReceived * 320, // Estimate based on 320-byte packets
    val bytesSent: Long = packetsSent * 320
)
