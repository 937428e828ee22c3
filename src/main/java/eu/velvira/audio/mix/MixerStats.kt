package eu.velvira.audio.mix

/**
 * Mixer statistics
 */
data class MixerStats(
    val totalStreams: Int,
    val activeStreams: Int,
    val averageLevel: Float,
    val peakLevel: Float
)
