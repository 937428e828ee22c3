package eu.velvira.audio.mix

import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Mixer de audio para múltiples streams
 * Implementación con VAD + Auto-Ducking + Limiter
 */
class AudioMixer(
    private val sampleRate: Int
) {
    companion object {
        private const val MAX_STREAMS = 16
        private const val STREAM_TIMEOUT_MS = 5000L
    }
    
    private val streams = ConcurrentHashMap<Int, StreamInfo>()
    /**
     * Samples per 10 ms frame; at 48000 Hz this is 480. mix() always returns exactly this many
     * samples.
     */
    private val frameSize = sampleRate / 100 // 10ms
    
    // Auto-ducking configuration
    private val activeGain = 1.0f
    private val inactiveGain = 0.4f // 40% volume for inactive streams
    
    // VAD configuration
    private val vadThreshold = 500 // Simple energy-based VAD
    
    // Limiter configuration
    private val limiterThreshold = 0.95f
    
    /**
     * Add or update audio stream
     */
    fun addStream(ssrc: Int, pcm: ShortArray) {
        // The cap only refuses unknown SSRCs, so a stream already present keeps being updated even
        // when 16 streams are stored.
        if (streams.size >= MAX_STREAMS && !streams.containsKey(ssrc)) {
            Logger.w("Max streams reached ($MAX_STREAMS), ignoring new stream $ssrc")
            return
        }
        
        val now = System.currentTimeMillis()
        // Activity and level are computed once per buffer, so mix() uses the state of each
        // stream's latest buffer until its next update.
        val isActive = detectVoiceActivity(pcm)
        
        // Stored before cleanup runs; its lastUpdate is now, so it is never removed in the same
        // call. Stale streams are dropped only on a later addStream.
        streams[ssrc] = StreamInfo(
            buffer = pcm,
            lastUpdate = now,
            isActive = isActive,
            level = calculateLevel(pcm)
        )
        
        // Clean up inactive streams
        cleanupInactiveStreams(now)
    }
    
    /**
     * Mix all active streams with auto-ducking and limiting
     */
    fun mix(excludeSSRC: Int): ShortArray {
        val output = FloatArray(frameSize)
        var activeStreamCount = 0
        
        // Mix all streams except excluded one
        streams.forEach { (ssrc, stream) ->
            if (ssrc == excludeSSRC) return@forEach
            // Each buffer is mixed once per excludeSSRC; a stream with no new buffer adds nothing.
            if (!stream.mixedFor.add(excludeSSRC)) return@forEach
            
            // Apply auto-ducking gain
            val gain = if (stream.isActive) activeGain else inactiveGain
            
            // Scale and add to output
            val buffer = stream.buffer
            // A shorter buffer adds only its own samples; samples past frameSize are dropped.
            val copyLen = minOf(frameSize, buffer.size)
            for (i in 0 until copyLen) {
                val sampleFloat = buffer[i].toFloat() / 32768.0f
                output[i] += sampleFloat * gain
            }
            
            // Counts every stream mixed, inactive ones included, so silence is returned only when
            // no stream other than excludeSSRC has a buffer not yet mixed for this excludeSSRC.
            activeStreamCount++
        }
        
        if (activeStreamCount == 0) {
            // No streams to mix, return silence
            return ShortArray(frameSize)
        }
        
        // Apply limiter to prevent clipping
        applyLimiter(output)
        
        // Convert back to Short
        return output.map { sample ->
            val scaledSample = (sample * 32767.0f).toInt()
            // Limiting can still leave values above 1.0 (1.5 becomes 1.115), so the clamp keeps
            // the result within Short range.
            scaledSample.coerceIn(-32768, 32767).toShort()
        }.toShortArray()
    }
    
    /**
     * Voice Activity Detection (simple energy-based)
     */
    private fun detectVoiceActivity(pcm: ShortArray): Boolean {
        // Calculate RMS energy
        var sum = 0L
        for (sample in pcm) {
            sum += (sample.toLong() * sample.toLong())
        }
        // For an empty buffer this is 0/0 = NaN, and NaN > vadThreshold is false, so the stream
        // counts as inactive.
        val rms = sqrt(sum.toDouble() / pcm.size)
        
        return rms > vadThreshold
    }
    
    /**
     * Calculate audio level (0.0 to 1.0)
     */
    private fun calculateLevel(pcm: ShortArray): Float {
        var maxAmplitude = 0
        for (sample in pcm) {
            // abs(-32768) is 32768 as an Int, so the level tops out at exactly 1.0.
            val absSample = abs(sample.toInt())
            if (absSample > maxAmplitude) {
                maxAmplitude = absSample
            }
        }
        
        return maxAmplitude.toFloat() / 32768.0f
    }
    
    /**
     * Apply soft clipping limiter to prevent distortion
     */
    private fun applyLimiter(buffer: FloatArray) {
        for (i in buffer.indices) {
            val sample = buffer[i]
            val absSample = abs(sample)
            
            if (absSample > limiterThreshold) {
                // Soft knee compression
                val excess = absSample - limiterThreshold
                // Keeps 30% of the excess above the threshold: 1.5 gives 0.95 + 0.55 * 0.3 =
                // 1.115. Scaling by the ratio keeps the sign.
                val compressed = limiterThreshold + (excess * 0.3f)
                val ratio = compressed / absSample
                buffer[i] = sample * ratio
            }
        }
    }
    
    /**
     * Remove inactive streams (no update for STREAM_TIMEOUT_MS)
     */
    private fun cleanupInactiveStreams(currentTime: Long) {
        val iterator = streams.iterator()
        while (iterator.hasNext()) {
            val (ssrc, stream) = iterator.next()
            // Removal needs strictly more than 5000 ms without an update; ConcurrentHashMap
            // iterators allow removal while other threads add entries.
            if (currentTime - stream.lastUpdate > STREAM_TIMEOUT_MS) {
                Logger.d("Removing inactive stream $ssrc (timeout)")
                iterator.remove()
            }
        }
    }
    
    /**
     * Get current mixer statistics
     */
    fun getStatistics(): MixerStats {
        // Reflects the VAD result of each stream's last buffer, not what was recently mixed.
        val activeCount = streams.count { it.value.isActive }
        val levels = streams.values.map { it.level }
        
        return MixerStats(
            totalStreams = streams.size,
            activeStreams = activeCount,
            averageLevel = if (levels.isNotEmpty()) levels.average().toFloat() else 0f,
            peakLevel = levels.maxOrNull() ?: 0f
        )
    }
    
    fun clear() {
        streams.clear()
    }
    
    /**
     * Get current stream count
     */
    fun getStreamCount(): Int = streams.size
}
