package eu.velvira.service

/** What [IntercomService.getMetrics] reports to the ride screen. */
data class ServiceMetrics(
    val isActive: Boolean,
    val isMuted: Boolean,
    val latencyMs: Int,
    val packetLossPercent: Float,
    val jitterMs: Float,
    val receiveBitrate: Int,
    val sendBitrate: Int
)
