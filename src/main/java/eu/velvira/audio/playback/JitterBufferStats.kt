package eu.velvira.audio.playback

/**
 * Snapshot of jitter buffer statistics
 */
data class JitterBufferStats(
    val currentDelayMs: Int,
    val bufferSize: Int,
    val packetsReceived: Long,
    val packetsLost: Long,
    val packetsLate: Long,
    val packetsReordered: Long,
    val lossRate: Float,
    val lateRate: Float
)
