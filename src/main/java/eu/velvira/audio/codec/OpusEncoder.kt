/*
 * Holds one native encoder handle that compresses 16-bit PCM frames into encoded packets. The
 * companion loads the JNI library once. The constructor creates the handle and applies bitrate,
 * complexity, FEC on and DTX off before marking it ready. encode() copies the native output into
 * an array of exactly the written length. Until the handle exists and after release() destroys it,
 * encode() returns an empty array and the runtime setters do nothing.
 */
package eu.velvira.audio.codec

import android.util.Log

/**
 * Opus audio encoder wrapper around the native intercom_jni library
 * Provides PCM encoding with FEC and DTX support
 */
class OpusEncoder(
    private val sampleRate: Int,
    private val channels: Int = 1,
    private val bitrate: Int = 64000,
    private val complexity: Int = 10
) {
    companion object {
        private const val TAG = "OpusEncoder"

        /**
         * Rethrowing makes class initialization fail when the library is absent, so no instance is
         * built with unlinked native methods.
         */
        init {
            try {
                System.loadLibrary("intercom_jni")
                Log.d(TAG, "Successfully loaded intercom_jni library")
            } catch (e: UnsatisfiedLinkError) {
                Log.e(TAG, "Failed to load intercom_jni library", e)
                throw e
            }
        }
    }

    private var nativeHandle: Long = 0
    private var isInitialized = false

    /**
     * If creation or any configuration call throws, isInitialized stays false, the handle field is
     * zeroed and the exception propagates, so no half-configured encoder leaves the constructor.
     */
    init {
        try {
            nativeHandle = nativeCreate(sampleRate, channels)
            if (nativeHandle == 0L) {
                throw RuntimeException("Failed to create Opus encoder (native returned 0)")
            }

            // Configure encoder
            nativeSetBitrate(nativeHandle, bitrate)
            nativeSetComplexity(nativeHandle, complexity)
            // FEC starts enabled and DTX disabled; enableFEC and enableDTX can change either one
            // later.
            nativeEnableFEC(nativeHandle, true)
            nativeSetDTX(nativeHandle, false)
            isInitialized = true
            Log.i(TAG, "Opus encoder initialized: ${sampleRate}Hz, ${bitrate}bps, complexity=$complexity")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Opus encoder", e)
            nativeHandle = 0
            throw e
        }
    }

    /**
     * Encode PCM samples to Opus
     * @param pcm PCM samples (should be 10ms frame, i.e., sampleRate/100 samples)
     * @return Opus encoded data
     */
    fun encode(pcm: ShortArray): ByteArray {
        if (!isInitialized || nativeHandle == 0L) {
            Log.w(TAG, "Encoder not initialized, returning empty array")
            return ByteArray(0)
        }

        return try {
            // Each call uses a fresh 4000-byte scratch buffer, and the result is trimmed to
            // bytesWritten, so 160 bytes written yields a 160-byte packet.
            val maxOutputSize = 4000  // Maximum output size
            val output = ByteArray(maxOutputSize)

            val bytesWritten = nativeEncode(nativeHandle, pcm, output)

            // An empty array stands for three cases alike: not initialized, a zero or negative
            // native result, and an exception.
            if (bytesWritten > 0) {
                output.copyOf(bytesWritten)
            } else {
                Log.w(TAG, "Encoding produced 0 bytes")
                ByteArray(0)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Encoding error", e)
            ByteArray(0)
        }
    }

    /**
     * Enable/disable FEC (Forward Error Correction)
     */
    fun enableFEC(enable: Boolean) {
        // The setters skip silently when the encoder is not ready, so calls after release() have
        // no effect and raise no error.
        if (isInitialized && nativeHandle != 0L) {
            nativeEnableFEC(nativeHandle, enable)
            Log.d(TAG, "FEC ${if (enable) "enabled" else "disabled"}")
        }
    }

    /**
     * Enable/disable DTX (Discontinuous Transmission)
     */
    fun enableDTX(enable: Boolean) {
        if (isInitialized && nativeHandle != 0L) {
            nativeSetDTX(nativeHandle, enable)
            Log.d(TAG, "DTX ${if (enable) "enabled" else "disabled"}")
        }
    }

    /**
     * Set bitrate at runtime
     */
    fun setBitrate(newBitrate: Int) {
        if (isInitialized && nativeHandle != 0L) {
            nativeSetBitrate(nativeHandle, newBitrate)
            Log.d(TAG, "Bitrate set to $newBitrate bps")
        }
    }

    /**
     * Check if encoder is initialized
     */
    fun isReady(): Boolean = isInitialized && nativeHandle != 0L

    /**
     * Clean up encoder resources
     */
    fun release() {
        // The handle check makes repeated calls harmless, and the finally block clears state even
        // if destroy throws.
        if (nativeHandle != 0L) {
            try {
                nativeDestroy(nativeHandle)
                Log.d(TAG, "Opus encoder released")
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing encoder", e)
            } finally {
                nativeHandle = 0
                isInitialized = false
            }
        }
    }

    /**
     * Samples in the 10 ms frame that encode() expects, for example 160 at 16 kHz and 80 at 8 kHz.
     */
    fun getFrameSize(): Int = sampleRate / 100

    // Native methods
    private external fun nativeCreate(sampleRate: Int, channels: Int): Long
    private external fun nativeDestroy(handle: Long)
    private external fun nativeEncode(handle: Long, pcm: ShortArray, output: ByteArray): Int
    private external fun nativeSetBitrate(handle: Long, bitrate: Int)
    private external fun nativeEnableFEC(handle: Long, enable: Boolean)
    private external fun nativeSetDTX(handle: Long, enable: Boolean)
    private external fun nativeSetComplexity(handle: Long, complexity: Int)
}
