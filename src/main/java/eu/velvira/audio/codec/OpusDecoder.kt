/*
 * Holds one native decoder handle that turns encoded packets into 10 ms blocks of 16-bit PCM,
 * sampleRate/100 samples each (480 at 48 kHz). The companion loads the JNI library when the class
 * is first used, and the constructor either creates the handle or throws. decode() and
 * decodeLost() both fall back to a zero-filled frame on any failure, so callers always receive
 * audio to play. release() destroys the handle, after which the object returns silence.
 */
package eu.velvira.audio.codec

import android.util.Log

/**
 * Opus audio decoder wrapper around the native intercom_jni library
 * Provides PCM decoding from Opus with FEC-based recovery of lost packets
 */
class OpusDecoder(
    private val sampleRate: Int,
    private val channels: Int = 1
) {
    companion object {
        private const val TAG = "OpusDecoder"

        /**
         * Rethrowing makes a missing library fail class initialization, rather than leaving an
         * instance whose external methods cannot link.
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
     * The constructor either yields a ready decoder or throws; the catch zeroes the handle before
     * rethrowing.
     */
    init {
        try {
            nativeHandle = nativeCreate(sampleRate, channels)
            if (nativeHandle == 0L) {
                throw RuntimeException("Failed to create Opus decoder (native returned 0)")
            }
            isInitialized = true
            Log.i(TAG, "Opus decoder initialized: ${sampleRate}Hz, ${channels}ch")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Opus decoder", e)
            nativeHandle = 0
            throw e
        }
    }

    /**
     * Decode Opus data to PCM
     * @param opusData Opus encoded data
     * @return PCM samples as ShortArray
     */
    fun decode(opusData: ByteArray): ShortArray {
        if (!isInitialized || nativeHandle == 0L) {
            Log.w(TAG, "Decoder not initialized, returning silence")
            return ShortArray(sampleRate / 100)
        }

        return try {
            val frameSize = sampleRate / 100  // 10ms
            var pcmBuffer = ShortArray(frameSize)

            val samplesDecoded = nativeDecode(nativeHandle, opusData, pcmBuffer)

            // A positive count shorter than the frame trims the result, so 240 decoded of 480
            // returns 240 samples. Zero or a negative code yields a full frame of silence instead.
            if (samplesDecoded > 0) {
                if (samplesDecoded != frameSize) {
                    pcmBuffer = pcmBuffer.copyOf(samplesDecoded)
                }
                pcmBuffer
            } else {
                Log.w(TAG, "Decoding failed, returning silence")
                ShortArray(frameSize)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Decoding error", e)
            ShortArray(sampleRate / 100)
        }
    }

    /**
     * Decode lost packet using Forward Error Correction
     * @return PCM samples reconstructed using FEC
     */
    fun decodeLost(): ShortArray {
        if (!isInitialized || nativeHandle == 0L) {
            return ShortArray(sampleRate / 100)
        }

        return try {
            val frameSize = sampleRate / 100
            val pcmBuffer = ShortArray(frameSize)

            // No packet bytes are passed, so the native side works only from its own state; unlike
            // decode(), the buffer is not trimmed to samplesDecoded.
            val samplesDecoded = nativeDecodeFEC(nativeHandle, pcmBuffer)

            if (samplesDecoded > 0) {
                pcmBuffer
            } else {
                ShortArray(frameSize)
            }
        } catch (e: Exception) {
            Log.e(TAG, "FEC decoding error", e)
            ShortArray(sampleRate / 100)
        }
    }

    /**
     * Check if decoder is initialized
     */
    fun isReady(): Boolean = isInitialized && nativeHandle != 0L

    /**
     * Clean up decoder resources
     */
    fun release() {
        // The handle check makes a second release() a no-op. The finally block clears state even
        // if destroy throws, so later calls return silence instead of reaching a destroyed handle.
        if (nativeHandle != 0L) {
            try {
                nativeDestroy(nativeHandle)
                Log.d(TAG, "Opus decoder released")
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing decoder", e)
            } finally {
                nativeHandle = 0
                isInitialized = false
            }
        }
    }

    /**
     * Same sampleRate/100 length that decode() and decodeLost() allocate.
     */
    fun getFrameSize(): Int = sampleRate / 100

    // Native methods
    private external fun nativeCreate(sampleRate: Int, channels: Int): Long
    private external fun nativeDestroy(handle: Long)
    private external fun nativeDecode(handle: Long, opus: ByteArray, pcm: ShortArray): Int
    private external fun nativeDecodeFEC(handle: Long, pcm: ShortArray): Int
}
