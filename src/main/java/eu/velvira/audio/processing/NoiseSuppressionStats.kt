package eu.velvira.audio.processing

/**
 * Statistics about the noise suppression processor
 */
data class NoiseSuppressionStats(
    val isCalibrated: Boolean,
    val noiseFloor: Float,
    val currentThreshold: Float,
    val vadThreshold: Float,
    val currentGain: Float,
    val processedFrames: Long,
    val speechPercentage: Float
)
