package eu.velvira.intercom.audio

import android.content.Context
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import unnamed.AudioSettings
import unnamed.EffectsStatus
import unnamed.FrameChunker
import unnamed.LogLevel
import unnamed.LogWriter
import unnamed.Logger
import unnamed.SelfTestResult
import unnamed.StreamCallback
import unnamed.VoiceActivityDetector

/**
 * Audio processor using the WebRTC Native APM (AudioProcessing Module).
 * Provides noise suppression, echo cancellation, automatic gain control,
 * a high-pass filter and voice activity detection.
 *
 * nativeHandle and the native calls are guarded by apmLock rather than the
 * instance monitor; release() destroys the native instance under the same lock.
 */
class WebRTCAudioProcessor(private val context: Context) {

    var isInitialized = false
        private set
    private var audioSessionId = 0

    // Native WebRTC audio processing
    private var nativeHandle: Long = 0
    private var useNativeWebRTC = false
    // Guards nativeHandle + every nativeXxx call.
    private val apmLock = Any()

    // Android built-in effects
    private var acousticEchoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var automaticGainControl: AutomaticGainControl? = null

    // Audio format
    private val sampleRate = 48000
    private val channels = 1
    // Pre-sized 10 ms scratch buffers for the render and capture paths.
    private val tenMs = sampleRate / 100 * channels // samples per 10ms
    private val captureScratch = ShortArray(tenMs)
    private val renderScratch = ShortArray(tenMs)

    // Voice activity detector fed from capture frames
    private val vad = VoiceActivityDetector()

    /**
     * Initialize native WebRTC audio processing.
     * Returns false when the native library or the APM instance is unavailable.
     */
    fun initialize(audioSessionId: Int): Boolean {
        return try {
            this.audioSessionId = audioSessionId
            Logger.info()

            LogWriter.instance.log("AUDIO", "Initializing WebRTC native audio processing", LogLevel.INFO)

            // The load outcome is fixed once by the companion init block, so after a failed load
            // every initialize returns false without retrying.
            if (!nativeLibraryLoaded) {
                val errorMsg = nativeLibraryError ?: "Unknown error"
                Logger.error()
                LogWriter.instance.log("AUDIO", "\u274c CRITICAL: Native library not loaded: $errorMsg", LogLevel.ERROR)
                LogWriter.instance.write("Native library load failed: $errorMsg")
                return false
            }
            Logger.info()

            // nativeHandle is written under apmLock so processing threads, which read it under the
            // same lock, never see it mid-update.
            synchronized(apmLock) {
                nativeHandle = nativeCreateAudioProcessing(sampleRate, channels)
            }
            Logger.info()

            // A 0 handle means native creation failed; useNativeWebRTC stays false and the
            // processing calls pass audio through.
            if (nativeHandle != 0L) {
                useNativeWebRTC = true
                isInitialized = true
                Logger.debug()
                Logger.debug()
                Logger.debug()
                Logger.debug()
                LogWriter.instance.log("AUDIO", "✅ WebRTC Native APM initialized (handle=$nativeHandle)", LogLevel.INFO)
                // The Android AEC/NS/AGC effects are not enabled while the native APM is active.
                return true
            } else {
                Logger.warn()
                LogWriter.instance.log("AUDIO", "⚠ APM unavailable (native init failed): AEC/AGC/NS unavailable, audio unprocessed", LogLevel.WARNING)
                // No Android-hardware substitute: audio flows unprocessed.
                return false
            }
        } catch (e: UnsatisfiedLinkError) {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own
            // catch; it is raised when a native method cannot be bound.
            e.message
            Logger.error()
            LogWriter.instance.log("AUDIO", "❌ JNI link error: ${e.message}", LogLevel.ERROR)
            false
        } catch (e: Exception) {
            Logger.exception()
            LogWriter.instance.log("AUDIO", "❌ Exception: ${e.javaClass.simpleName}: ${e.message}", LogLevel.ERROR)
            false
        }
    }

    /** Enable the Android built-in AEC, NS and AGC effects on an audio session. */
    private fun initializeAndroidEffects(sessionId: Int) {
        // Each effect is created independently, so a missing or failing effect leaves only its own
        // field null. create may return null, hence the safe calls.
        if (AcousticEchoCanceler.isAvailable()) {
            try {
                val canceler = AcousticEchoCanceler.create(sessionId)
                canceler?.setEnabled(true)
                acousticEchoCanceler = canceler
                canceler?.enabled
                Logger.info()
            } catch (e: Exception) {
                e.message
                Logger.warn()
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            try {
                val suppressor = NoiseSuppressor.create(sessionId)
                suppressor?.setEnabled(true)
                noiseSuppressor = suppressor
                suppressor?.enabled
                Logger.info()
            } catch (e: Exception) {
                e.message
                Logger.warn()
            }
        }
        if (AutomaticGainControl.isAvailable()) {
            try {
                val control = AutomaticGainControl.create(sessionId)
                control?.setEnabled(true)
                automaticGainControl = control
                control?.enabled
                Logger.info()
            } catch (e: Exception) {
                e.message
                Logger.warn()
            }
        }
    }

    /**
     * Process render stream (far-end audio / phone audio going to speaker).
     * When using native WebRTC APM, this is used for AEC reference.
     * No-op unless the native APM is active.
     */
    fun processRenderStream(samples: ShortArray): ShortArray {
        synchronized(apmLock) {
            // Before initialize succeeds, or after release, input passes through untouched.
            if (!isInitialized) return samples

            if (useNativeWebRTC) {
                val handle = nativeHandle
                if (handle != 0L) {
                    // Feed in 10ms chunks through the dedicated render scratch buffer.
                    val rc = FrameChunker.chunk(samples, tenMs, renderScratch) { chunk ->
                        nativeProcessReverseStream(handle, chunk, chunk.size, sampleRate, channels)
                    }
                    // A non-zero rc is only logged; playback is never interrupted by a render
                    // failure.
                    if (rc != 0)
                        Logger.warn()
                }
            }
        }
        // Always returns the input array instance; the render path only feeds the
        // echo-cancellation reference.
        return samples
    }

    /**
     * Process capture stream (microphone audio from user) in place through the
     * native APM in 10ms chunks, then feed the voice activity detector.
     */
    fun processCaptureStream(samples: ShortArray): ShortArray {
        synchronized(apmLock) {
            if (!isInitialized) return samples

            if (useNativeWebRTC) {
                val handle = nativeHandle
                if (handle != 0L) {
                    // Process in 10ms chunks through the capture scratch buffer.
                    val rc = FrameChunker.chunk(samples, tenMs, captureScratch) { chunk ->
                        nativeProcessStream(handle, chunk, chunk.size, sampleRate, channels)
                    }
                    // Capture errors are only logged and the array is returned as it stands after
                    // the chunked calls. The VAD below sees only input of whole frames: 960
                    // samples are fed, 500 are not.
                    if (rc != 0)
                        Logger.error()

                    // VAD only sees input made of whole 10ms frames.
                    if (samples.isNotEmpty() && samples.size % tenMs == 0) vad.feed(samples)
                }
            }
        }
        return samples
    }

    /**
     * Configure AEC, NS and AGC at runtime.
     * Returns false when the native APM is not active or rejects the configuration.
     */
    fun applyConfig(
        aecEnabled: Boolean,
        aecStrength: Int,
        nsLevel: Int,
        agcEnabled: Boolean
    ): Boolean {
        synchronized(apmLock) {
            val handle = nativeHandle
            // Short-circuits, so nativeApplyConfig is never called while the APM is inactive and
            // the result is false.
            return useNativeWebRTC && handle != 0L &&
                nativeApplyConfig(handle, aecEnabled, aecStrength, nsLevel, agcEnabled)
        }
    }

    fun applySettings(settings: AudioSettings) {
        throw NullPointerException()
    }

    /**
     * Update native noise suppression level without reinitializing APM.
     * No-op unless the native APM is active.
     */
    fun setNoiseSuppressionLevel(level: Int) {
        synchronized(apmLock) {
            if (useNativeWebRTC) {
                val handle = nativeHandle
                // The native boolean result is dropped; a rejected level is not reported to the
                // caller.
                if (handle != 0L) nativeSetNoiseSuppressionLevel(handle, level)
            }
        }
    }

    /**
     * Self-test of the native APM on a separate instance: feeds [iterations]
     * silent 10ms frames, then one partial frame that must be rejected with -2.
     *
     * @param iterations how many 10ms frames to feed; defaults to 50.
     * @return SelfTestResult with the last non-zero rc; ok==true when it is 0.
     */
    fun runSelfTest(iterations: Int = 50): SelfTestResult {
        if (!nativeLibraryLoaded) {
            return SelfTestResult(
                lastRc = -1, iterations = 0, handle = 0,
                context = "native library not loaded: $nativeLibraryError",
                ok = false
            )
        }
        // This uses its own native instance, outside apmLock and separate from nativeHandle, so a
        // live capture path is not disturbed. The finally block destroys it on every exit after
        // this point.
        val handle = nativeCreateAudioProcessing(sampleRate, channels)
        if (handle == 0L) {
            return SelfTestResult(
                lastRc = -1, iterations = 0, handle = 0,
                context = "nativeCreateAudioProcessing returned 0",
                ok = false
            )
        }
        try {
            val tenMs = sampleRate / 100 * channels
            val oneShot = ShortArray(tenMs)
            var lastRc = 0
            // With iterations of 0 or less the loop is skipped and lastRc stays 0, so only the
            // partial-frame check decides ok.
            for (i in 0 until iterations) {
                val rc = nativeProcessStream(handle, oneShot, tenMs, sampleRate, channels)
                if (rc != 0) lastRc = rc
            }
            // A partial frame must be rejected with -2.
            val partialRc = nativeProcessStream(handle, ShortArray(tenMs - 1), tenMs, sampleRate, channels)
            // The partial call passes numSamples = tenMs (480) but an array of only 479, so the
            // native side must reject it with -2. Any other result is flagged only when every full
            // frame passed, so an earlier failure rc is kept; e.g. partialRc 0 becomes lastRc
            // 1000.
            if (partialRc != -2 && lastRc == 0) lastRc = partialRc + 1000  // mark suspicious
            val ok = lastRc == 0
            return SelfTestResult(
                lastRc = lastRc, iterations = iterations, handle = handle,
                context = if (ok) "ok" else "ProcessStream rc=$lastRc",
                ok = ok
            )
        } finally {
            nativeDestroyAudioProcessing(handle)
        }
    }

    /**
     * Check if voice activity is detected on recent capture frames.
     * Only available while the native APM is active.
     */
    fun hasVoiceActivity(): Boolean {
        synchronized(apmLock) {
            // This stays false without an active native APM, even if the detector holds earlier
            // frames.
            return useNativeWebRTC && nativeHandle != 0L && vad.hasVoice()
        }
    }

    /**
     * Get audio processing status for UI display.
     */
    fun status(): EffectsStatus {
        // ok is always true on the native path; on the fallback path all three effects must be
        // active.
        return if (useNativeWebRTC) {
            EffectsStatus(
                ok = true,
                text = "WebRTC Native: NS(VeryHigh) | AEC(High) | AGC | HPF(70Hz) | VAD"
            )
        } else {
            val aec = isAecEnabled()
            val ns = isNsEnabled()
            val agc = isAgcEnabled()
            val all = aec && ns && agc
            val text = "Android Built-in: AEC ${statusText(aec)} | NS ${statusText(ns)} | AGC ${statusText(agc)}"
            EffectsStatus(ok = all, text = text)
        }
    }

    /** Status text prefixed with "OK" when all effects are active, else "PARTIAL". */
    fun getEffectsStatus(): String {
        val status = status()
        // For example "OK WebRTC Native: ..." or "PARTIAL Android Built-in: AEC off | NS on | AGC
        // on".
        return (if (status.ok) "OK " else "PARTIAL ") + status.text
    }

    /**
     * Build a StreamCallback that runs the native APM capture processing in
     * place on each frame; null unless the native APM is active.
     * The render stream must be fed separately via processRenderStream(samples).
     */
    fun captureProcessor(): StreamCallback? {
        return synchronized(apmLock) {
            // This check only decides whether a callback is built; the handle is read again for
            // every frame.
            if (isInitialized && useNativeWebRTC && nativeHandle != 0L) {
                // Read nativeHandle under apmLock inside the lambda body so a concurrent
                // release() either waits for this frame or wins and nulls the handle here.
                StreamCallback { samples ->
                    synchronized(apmLock) {
                        val handle = nativeHandle
                        // -1 tells the caller that release() already destroyed the instance; the
                        // frame is left unprocessed.
                        if (handle == 0L) -1
                        else FrameChunker.chunk(samples, tenMs, captureScratch) { chunk ->
                            nativeProcessStream(handle, chunk, chunk.size, sampleRate, channels)
                        }
                    }
                }
            } else null
        }
    }

    /** Whether Acoustic Echo Cancellation is active on the outbound audio path. */
    fun isAecEnabled(): Boolean {
        // The native APM always runs AEC.
        return if (useNativeWebRTC) true else acousticEchoCanceler?.enabled == true
    }

    /** Whether Automatic Gain Control is active on the outbound audio path. */
    fun isAgcEnabled(): Boolean {
        // This falls back to the Android effect and is false when that effect was never created.
        return if (useNativeWebRTC) true else automaticGainControl?.enabled == true
    }

    /** Whether Noise Suppression is active on the outbound audio path. */
    fun isNsEnabled(): Boolean {
        return if (useNativeWebRTC) true else noiseSuppressor?.enabled == true
    }

    /** Whether the native WebRTC APM is active. */
    fun isUsingNativeWebRTC(): Boolean = useNativeWebRTC && nativeHandle != 0L

    /**
     * Get processor type description for diagnostics.
     */
    fun getProcessorType(): String {
        return if (useNativeWebRTC) {
            "WebRTC Native APM (Full Features)"
        } else {
            "Android Built-in (Hardware)"
        }
    }

    /**
     * Release audio processing resources (native WebRTC resource + Android effects).
     */
    fun release() {
        // The whole teardown runs under apmLock, so a frame in progress finishes before the handle
        // is destroyed. It returns at once when never initialized or already released, so a second
        // call is a no-op.
        synchronized(apmLock) { if (!isInitialized) return

        try {
            // Destroy native WebRTC instance FIRST, under apmLock, so no
            // process{Capture,Render}Stream call can be left holding a dangling
            // handle. After this, nativeHandle == 0 and all native calls no-op.
            if (useNativeWebRTC) {
                if (nativeHandle != 0L) {
                    nativeDestroyAudioProcessing(nativeHandle)
                    // Zeroing the handle makes the captureProcessor callback return -1 instead of
                    // using a destroyed instance.
                    nativeHandle = 0
                    Logger.info()
                }
            }

            // Release Android built-in effects (if allocated)
            acousticEchoCanceler?.let {
                it.setEnabled(false)
                it.release()
            }
            noiseSuppressor?.let {
                it.setEnabled(false)
                it.release()
            }
            automaticGainControl?.let {
                it.setEnabled(false)
                it.release()
            }

            acousticEchoCanceler = null
            noiseSuppressor = null
            automaticGainControl = null

            // With isInitialized cleared, processCaptureStream and processRenderStream return
            // their input unchanged from now on.
            isInitialized = false
            useNativeWebRTC = false

            Logger.info()
            LogWriter.instance.log("AUDIO", "Audio processing released", LogLevel.INFO)
        } catch (e: Exception) {
            Logger.exception()
        }
        }
    }

    /** Short text representation of an enabled/disabled audio processing effect. */
    private fun statusText(enabled: Boolean) = if (enabled) "on" else "off"

    private external fun nativeCreateAudioProcessing(sampleRate: Int, channels: Int): Long
    private external fun nativeDestroyAudioProcessing(handle: Long)
    private external fun nativeProcessStream(
        handle: Long,
        samples: ShortArray,
        numSamples: Int,
        sampleRate: Int,
        channels: Int
    ): Int
    private external fun nativeProcessReverseStream(
        handle: Long,
        samples: ShortArray,
        numSamples: Int,
        sampleRate: Int,
        channels: Int
    ): Int
    private external fun nativeSetEchoCancellation(handle: Long, enabled: Boolean): Boolean
    private external fun nativeSetNoiseSuppressionLevel(handle: Long, level: Int): Boolean
    private external fun nativeSetGainControl(handle: Long, enabled: Boolean): Boolean
    private external fun nativeSetHighPassFilter(handle: Long, enabled: Boolean): Boolean
    private external fun nativeSetEchoCancellationLevel(handle: Long, level: Int): Boolean
    private external fun nativeApplyConfig(
        handle: Long,
        aecEnabled: Boolean,
        aecStrength: Int,
        nsLevel: Int,
        agcEnabled: Boolean
    ): Boolean

    private external fun nativeHasVoice(handle: Long): Boolean

    companion object {
        private var nativeLibraryLoaded = false
        private var nativeLibraryError: String? = null

        /**
         * This runs once, when the class is first used. A failure is recorded instead of thrown,
         * so the class still loads and callers can query the error.
         */
        init {
            // Load native WebRTC APM library
            try {
                System.loadLibrary("webrtc_apm_jni")
                nativeLibraryLoaded = true
                Logger.debug()
            } catch (e: UnsatisfiedLinkError) {
                nativeLibraryLoaded = false
                nativeLibraryError = e.message
                nativeLibraryError
                Logger.error()
            } catch (e: Exception) {
                nativeLibraryLoaded = false
                nativeLibraryError = e.message
                nativeLibraryError
                Logger.error()
            }
        }

        fun getNativeLibraryError(): String? = nativeLibraryError
        fun isNativeLibraryLoaded(): Boolean = nativeLibraryLoaded
    }
}
