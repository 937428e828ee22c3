package eu.velvira.intercom.audio

import unnamed.CrashReporter
import unnamed.DebugLog
import unnamed.DecodePacket
import unnamed.LogLevel
import unnamed.LogWriter
import unnamed.OpusLimits

/**
 * Opus decoder from Opus packets to PCM16 samples.
 * Thread Safety: NOT thread-safe. The native Opus decoder state must not be
 * accessed by several threads at once.
 * @param sampleRate Sample rate in Hz
 * @param channels Number of channels (1 = mono, 2 = stereo)
 */
class OpusDecoder(private val sampleRate: Int, private val channels: Int) {

    /** Native handle to decoder context (0 = not initialized) */
    private var nativeHandle: Long = 0

    init {
        val tag = "AUDIO"

        try {
            // The library must load before the first native call. A missing library or native
            // symbol raises UnsatisfiedLinkError, which becomes IllegalStateException below.
            System.loadLibrary("opus_jni")
            nativeHandle = nativeCreateDecoder(sampleRate, channels)

            // A handle of 0 means creation failed. Throwing here means no instance exists with
            // handle 0 until release.
            if (nativeHandle == 0L) {
                DebugLog.error()
                LogWriter.log(
                    tag,
                    "❌ CRITICAL: Opus decoder initialization FAILED - handle is 0 - Cannot receive audio without Opus codec",
                    LogLevel.ERROR,
                )
                throw IllegalStateException("CRITICAL: Opus decoder initialization FAILED - handle is 0")
            }
            DebugLog.info()
            LogWriter.log(tag, "✅ Opus decoder ready", LogLevel.INFO)
        } catch (e: UnsatisfiedLinkError) {
            val errorMsg = "CRITICAL: Opus library not found - ${e.message}"
            DebugLog.warn()
            LogWriter.log(tag, "❌ $errorMsg", LogLevel.ERROR)
            throw IllegalStateException(errorMsg, e)
        }
    }

    /**
     * Decodes Opus packet to PCM16 samples
     * @param opusData Encoded data (null = Packet Loss Concealment)
     * @param frameSize Number of samples per channel to conceal when [opusData] is null
     * @return PCM16 samples; throws IllegalStateException when decoding fails
     */
    fun decode(opusData: ByteArray?, frameSize: Int = DEFAULT_FRAME_SAMPLES): ShortArray? {
        // Result unused; called for its checks on the channel count.
        OpusLimits.maximumDecodedSamples(1, channels)
        // A null packet is concealment: frameSize is validated and sets how much audio to
        // synthesise. With real data, frameSize is ignored and the buffer is sized to the largest
        // frame for sampleRate.
        val packet = if (opusData == null) {
            OpusLimits.validateFrameSize(frameSize, sampleRate)
            DecodePacket(
                opusData = null,
                opusLength = 0,
                frameSize = frameSize,
                decodeFec = 0,
            )
        } else {
            OpusLimits.validateOpusData(opusData)
            DecodePacket(
                opusData = opusData,
                opusLength = opusData.size,
                frameSize = OpusLimits.maxFrameSize(sampleRate),
                decodeFec = 0,
            )
        }
        return packet.decodeWith()
    }

    /**
     * Decodes Opus packet using FEC
     * @param opusData Encoded packet from the lost one
     * @param frameSize Number of samples per channel (default 960)
     * @return PCM16 samples; throws IllegalStateException when decoding fails
     */
    fun decodeFec(opusData: ByteArray, frameSize: Int = DEFAULT_FRAME_SAMPLES): ShortArray? {
        // Result unused; called for its checks on the channel count.
        OpusLimits.maximumDecodedSamples(1, channels)
        // For FEC, frameSize must match the duration of the lost packet, so it is validated rather
        // than replaced by the maximum.
        OpusLimits.validateOpusData(opusData)
        OpusLimits.validateFrameSize(frameSize, sampleRate)

        return DecodePacket(
            opusData = opusData,
            opusLength = opusData.size,
            frameSize = frameSize,
            decodeFec = 1,
        ).decodeWith()
    }

    private fun DecodePacket.decodeWith(): ShortArray? {
        // release resets the handle to 0, so decoding after release throws IllegalStateException.
        if (nativeHandle == 0L) {
            error("Opus decoder not initialized - cannot decode audio")
        }

        val decodedBuffer = ShortArray(OpusLimits.maximumDecodedSamples(frameSize, channels))
        val samplesPerChannel = nativeDecode(
            nativeHandle,
            opusData,
            opusLength,
            decodedBuffer,
            frameSize,
            decodeFec,
            channels,
        )

        // Native decode returns samples per channel or a negative error code. Zero is also treated
        // as failure.
        if (samplesPerChannel <= 0) {
            val decodeType = when {
                isPlc -> "PLC"
                decodeFec == 1 -> "FEC"
                else -> "decoding"
            }
            val message = "Opus $decodeType failed with code: $samplesPerChannel"
            DebugLog.error()
            error(message)
        }

        // Output is interleaved. For example, stereo with 960 samples per channel gives 1920
        // shorts.
        return decodedBuffer.copyOf(samplesPerChannel * channels)
    }

    /** Frees the nativeHandle — MUST be called when done decoding */
    fun release() {
        // A second call is a no-op because the handle is already 0.
        if (nativeHandle != 0L) {
            nativeDestroyDecoder(nativeHandle)
            nativeHandle = 0
            DebugLog.debug()
        }
    }

    /**
     * Sets the decoder complexity (0-10)
     * @param complexity 0 = fastest, 10 = highest quality
     */
    fun setComplexity(complexity: Int) {
        // An out-of-range value throws IllegalArgumentException before the handle is checked.
        require(complexity in 0..10) { "decoder complexity must be 0..10, got $complexity" }

        if (nativeHandle == 0L) {
            error("Opus decoder not initialized")
        }

        // A non-zero native result is reported, not thrown, so callers continue.
        val result = nativeSetDecoderComplexity(nativeHandle, complexity)
        if (result != 0) {
            val error = "OPUS_SET_COMPLEXITY($complexity) on the decoder failed: $result"
            CrashReporter.report(error)
        }
    }

    private external fun nativeCreateDecoder(sampleRate: Int, channels: Int): Long
    private external fun nativeDecode(
        handle: Long,
        data: ByteArray?,
        length: Int,
        out: ShortArray,
        frameSize: Int,
        decodeFec: Int,
        channels: Int,
    ): Int
    private external fun nativeDestroyDecoder(handle: Long)
    private external fun nativeSetDecoderComplexity(handle: Long, complexity: Int): Int

    companion object {
        /** Version string of the native library */
        @Suppress("UnusedPrivateMember")
        @JvmStatic
        private external fun nativeVersion(): String
        /**
         * 960 samples per channel is 20 ms at 48000 Hz.
         */
        const val DEFAULT_FRAME_SAMPLES = 960
    }
}
