package eu.velvira.audio.processing

import eu.velvira.util.Logger

import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Advanced noise suppression engine with adaptive filtering
 * Provides automatic gain control, voice activity detection, and noise gate
 */
class NoiseSuppressionEngine(
    private val sampleRate: Int = 16000,
    private val frameSize: Int = 160 // 10ms at 16kHz
) {
    // Noise profile estimation
    private var noiseProfileSamples = 0
    private val noiseProfile = FloatArray(frameSize)
    /**
     * The profile is per sample position within a frame, averaged over the first 50 frames; at 160
     * samples per 10 ms that is about 500 ms.
     */
    private val maxNoiseProfileSamples = 50 // ~500ms calibration
    
    // Adaptive threshold
    private var noiseFloor = 0f
    private var noiseThreshold = 200f
    private val thresholdUpdateRate = 0.1f
    
    // AGC (Automatic Gain Control)
    private var targetLevel = 0.7f // Target output level
    private var currentGain = 1f
    private val gainAttackTime = 0.003f // Rate when gain rises
    private val gainReleaseTime = 0.1f  // Rate when gain falls
    
    // Voice Activity Detection
    private var vadThreshold = 300f
    private val speechConfirmationFrames = 3
    private val silenceConfirmationFrames = 10
    private var consecutiveSpeechFrames = 0
    private var consecutiveSilenceFrames = 0
    
    // State
    private var isCalibrated = false
    private var processedFrames = 0L
    private var detectedSpeechFrames = 0L
    
    // Previous frames for smooth transitions
    private var previousFrame = ShortArray(frameSize)
    private val smoothingFactor = 0.3f
    
    /**
     * Process audio frame with noise suppression
     */
    fun process(frame: ShortArray): ShortArray {
        if (frame.size != frameSize) {
            Logger.w("Frame size mismatch: expected $frameSize, got ${frame.size}")
            // Mismatched frames pass through unchanged and are not counted in processedFrames.
            return frame
        }
        
        processedFrames++
        
        // Calibrate noise profile during the first frames
        if (!isCalibrated) {
            updateNoiseProfile(frame)
        }
        
        // Calculate frame energy
        val frameEnergy = calculateRMS(frame)
        
        // Voice Activity Detection
        val isSpeech = detectVoiceActivity(frameEnergy)
        
        return if (isSpeech) {
            detectedSpeechFrames++
            
            // Apply noise suppression
            val noiseSuppressed = suppressNoise(frame)
            
            // Apply AGC
            val agcProcessed = applyAGC(noiseSuppressed, frameEnergy)
            
            // Smooth transitions
            val smoothed = smoothOutput(agcProcessed)
            
            smoothed
        } else {
            // Return silence for noise-only frames
            ShortArray(frameSize)
        }
    }
    
    /**
     * Update noise profile during calibration
     */
    private fun updateNoiseProfile(frame: ShortArray) {
        calculateRMS(frame)
        
        // Assume first frames are noise (before speech starts)
        for (i in frame.indices) {
            noiseProfile[i] += abs(frame[i].toFloat())
        }
        noiseProfileSamples++
        
        if (noiseProfileSamples >= maxNoiseProfileSamples) {
            // Finalize noise profile
            for (i in noiseProfile.indices) {
                noiseProfile[i] /= noiseProfileSamples.toFloat()
            }
            
            // Calculate noise floor
            noiseFloor = noiseProfile.average().toFloat()
            // For example, a floor of 100 gives 250 here and a VAD threshold of 350.
            noiseThreshold = noiseFloor * 2.5f
            vadThreshold = noiseFloor * 3.5f
            
            isCalibrated = true
            Logger.i("Noise profile calibrated - Floor: $noiseFloor, Threshold: $noiseThreshold, VAD: $vadThreshold")
        }
    }
    
    /**
     * Voice Activity Detection with hysteresis
     */
    private fun detectVoiceActivity(frameEnergy: Float): Boolean {
        // Until calibration completes, this compares against the fixed starting values of 300 and
        // 200. A frame at or below the noise threshold is noise, even above the VAD threshold.
        val isActiveSpeech = frameEnergy > vadThreshold && frameEnergy > noiseThreshold
        
        // A loud frame counts as speech only once three arrive in a row. A quiet frame still
        // counts as speech until ten arrive in a row, and that includes the first quiet frames of
        // a stream.
        if (isActiveSpeech) {
            consecutiveSpeechFrames++
            consecutiveSilenceFrames = 0
            
            // Confirm speech detection
            return consecutiveSpeechFrames >= speechConfirmationFrames
        } else {
            consecutiveSilenceFrames++
            if (consecutiveSpeechFrames < speechConfirmationFrames || consecutiveSilenceFrames >= silenceConfirmationFrames) consecutiveSpeechFrames = 0
            
            // Keep speech active until silence is confirmed
            return consecutiveSilenceFrames < silenceConfirmationFrames
        }
    }
    
    /**
     * Suppress noise by subtracting the calibrated noise profile
     */
    private fun suppressNoise(frame: ShortArray): ShortArray {
        if (!isCalibrated) return frame
        
        val output = ShortArray(frame.size)
        
        for (i in frame.indices) {
            val sample = frame[i].toFloat()
            val noiseLevel = noiseProfile[i]
            
            // Noise subtraction
            val magnitude = abs(sample)
            // With a profile level of 100, a sample of 200 becomes 150, while a sample of 120
            // becomes 36.
            val cleaned = if (magnitude > noiseLevel * 1.5f) {
                sample - sample.sign * noiseLevel * 0.5f
            } else {
                sample * 0.3f // Heavy suppression of low-energy samples
            }
            
            // Clamping before narrowing makes out-of-range values saturate instead of wrapping
            // around.
            output[i] = cleaned.coerceIn(-32768f, 32767f).toInt().toShort()
        }
        
        return output
    }
    
    /**
     * Automatic Gain Control with separate rise and fall rates
     */
    private fun applyAGC(frame: ShortArray, frameEnergy: Float): ShortArray {
        // frameEnergy is the RMS of the input frame taken before suppression, not of the
        // suppressed frame passed in.
        if (frameEnergy < 10f) return frame // Skip very quiet frames
        
        // Calculate target gain
        val currentLevel = frameEnergy / 32768f
        // For example, an RMS of 3276.8 gives a level of 0.1 and a target gain of 7. A level at or
        // below 0.01 (RMS up to about 328) pulls the gain toward 1.
        val targetGain = if (currentLevel > 0.01f) {
            targetLevel / currentLevel
        } else {
            1f
        }
        
        // Smooth gain changes
        val gainChange = targetGain - currentGain
        val timeConstant = if (gainChange > 0) gainAttackTime else gainReleaseTime
        // From gain 1 toward 7, one frame adds 6 × 0.003, reaching 1.018. Falling uses 0.1 per
        // frame, so gain drops far faster than it rises.
        currentGain += gainChange * timeConstant
        // The clamp runs after every step, so a target of 7 settles at 4.
        currentGain = currentGain.coerceIn(0.5f, 4.0f) // Limit gain range
        
        // Apply gain
        val output = ShortArray(frame.size)
        for (i in frame.indices) {
            val amplified = frame[i] * currentGain
            output[i] = amplified.coerceIn(-32768f, 32767f).toInt().toShort()
        }
        
        return output
    }
    
    /**
     * Smooth output by blending with the previous frame
     */
    private fun smoothOutput(frame: ShortArray): ShortArray {
        val output = ShortArray(frame.size)
        
        for (i in frame.indices) {
            // This takes 70% of the current sample plus 30% of the previous output at the same
            // index. As a weighted mean of two shorts it stays in range, and toInt truncates
            // toward zero. previousFrame changes only on speech frames.
            val smoothed = frame[i] * (1 - smoothingFactor) + 
                          previousFrame[i] * smoothingFactor
            output[i] = smoothed.toInt().toShort()
        }
        
        // The stored copy stays independent of the array handed back to the caller.
        previousFrame = output.copyOf()
        return output
    }
    
    /**
     * Calculate RMS energy
     */
    private fun calculateRMS(frame: ShortArray): Float {
        var sum = 0.0
        for (sample in frame) {
            // The sum is kept in Double because 160 samples × 32768² is about 1.7e11, which is
            // beyond Int range.
            sum += sample * sample.toDouble()
        }
        return sqrt(sum / frame.size).toFloat()
    }
    
    /**
     * Reset calibration
     */
    fun recalibrate() {
        // noiseFloor, the thresholds and the gain keep their old values until 50 new frames finish
        // calibration. Meanwhile suppressNoise returns frames unchanged.
        noiseProfile.fill(0f)
        noiseProfileSamples = 0
        isCalibrated = false
        consecutiveSpeechFrames = 0
        consecutiveSilenceFrames = 0
        Logger.i("Noise suppression recalibration started")
    }
    
    /**
     * Set manual threshold
     */
    fun setNoiseThreshold(threshold: Float) {
        noiseThreshold = threshold.coerceIn(50f, 5000f)
        Logger.i("Noise threshold manually set to: $noiseThreshold")
    }
    
    /**
     * Set VAD sensitivity (higher values raise the detection threshold)
     */
    fun setVADSensitivity(sensitivity: Float) {
        // This uses noiseFloor, which stays 0 until the first calibration completes, so calling it
        // earlier sets the threshold to 0. Completing calibration later overwrites the result.
        val multiplier = 1f + (sensitivity * 3f) // 1.0 to 4.0
        vadThreshold = noiseFloor * multiplier
        Logger.i("VAD sensitivity set to: $sensitivity (threshold: $vadThreshold)")
    }
    
    /**
     * Get current processing level
     */
    fun getCurrentLevel(): Float {
        // Any gain above about 1.43 (1 / 0.7) reads as 1.
        return (currentGain * targetLevel).coerceIn(0f, 1f)
    }
    
    /**
     * Check if currently detecting speech
     */
    fun isSpeechDetected(): Boolean {
        return consecutiveSpeechFrames >= speechConfirmationFrames && consecutiveSilenceFrames == 0
    }
    
    /**
     * Get processing statistics
     */
    fun getStatistics(): NoiseSuppressionStats {
        val speechPercentage = if (processedFrames > 0) {
            (detectedSpeechFrames.toFloat() / processedFrames) * 100f
        } else {
            0f
        }
        
        return NoiseSuppressionStats(
            isCalibrated = isCalibrated,
            noiseFloor = noiseFloor,
            currentThreshold = noiseThreshold,
            vadThreshold = vadThreshold,
            currentGain = currentGain,
            processedFrames = processedFrames,
            speechPercentage = speechPercentage
        )
    }
    
    /**
     * Reset statistics
     */
    fun resetStatistics() {
        processedFrames = 0L
        detectedSpeechFrames = 0L
    }
}
