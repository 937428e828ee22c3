/*
 * Runs a dedicated high-priority thread that reads 16-bit mono PCM from the voice-communication
 * microphone source in 10 ms chunks and passes each chunk, as its own array, to onFrameReady on
 * this thread. run() sizes and opens the AudioRecord, then loops until it is stopped or fails too
 * many times in a row. Once the recorder has been built, every exit clears running and releases
 * the recorder in cleanup(). stopCapture() is meant to be called from another thread: it sets both
 * flags and waits up to one second for run() to exit.
 */
package eu.velvira.audio.capture

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import eu.velvira.util.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * Audio capture thread running at URGENT_AUDIO priority
 * Captures PCM audio from the microphone in 10ms frames
 */
class AudioCaptureThread(
    private val sampleRate: Int,
    private val capability: BluetoothCapability,
    private val onFrameReady: (ShortArray) -> Unit
) : Thread("AudioCaptureThread") {

    companion object {
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    private var audioRecord: AudioRecord? = null
    /**
     * Set true only once recording has started and false on every exit through the finally block,
     * so isRunning() reports an active capture loop rather than a started thread.
     */
    private val running = AtomicBoolean(false)
    /**
     * Kept apart from running because run() sets running to true itself, which would overwrite a
     * stopCapture() that lands before that point; this flag stays set, so the loop never starts.
     */
    private val stopRequested = AtomicBoolean(false)
    /**
     * Samples per 10 ms frame, which is also the length of the reused read buffer: 16000 Hz gives
     * 160 and 8000 Hz gives 80.
     */
    private val frameSize = sampleRate / 100  // 10ms frames

    override fun run() {
        // Set thread priority to URGENT_AUDIO
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        Logger.i("AudioCaptureThread started with priority URGENT_AUDIO")

        val minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            CHANNEL_CONFIG,
            AUDIO_FORMAT
        )

        // getMinBufferSize returns a negative error code for an unsupported rate or format, so the
        // thread exits before any recorder exists and no cleanup is needed.
        if (minBufferSize <= 0) {
            Logger.e("Invalid buffer size: $minBufferSize")
            return
        }

        // Use at least 4x frame size
        val bufferSize = max(minBufferSize, frameSize * 2 * 4)

        // bufferSize counts bytes. At 16 kHz, frameSize * 2 * 4 is 1280 bytes, which is 640 16-bit
        // samples.
        Logger.d("AudioCaptureThread config: sampleRate=$sampleRate, frameSize=$frameSize, bufferSize=$bufferSize")

        try {
            // Create AudioRecord
            audioRecord = AudioRecord(
                AUDIO_SOURCE,
                sampleRate,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )

            // Construction can return a recorder that is not usable; returning here still runs the
            // finally block, which releases it.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Logger.e("AudioRecord failed to initialize")
                return
            }

            audioRecord?.startRecording()
            Logger.i("AudioRecord started recording")
            running.set(true)

            val buffer = ShortArray(frameSize)
            var consecutiveErrors = 0
            val maxConsecutiveErrors = 10

            while (running.get() && !stopRequested.get()) {
                try {
                    // A null recorder maps to -1, the value of AudioRecord.ERROR, so it is counted
                    // like any other generic failure.
                    val samplesRead = audioRecord?.read(buffer, 0, frameSize) ?: -1

                    when {
                        samplesRead > 0 -> {
                            // Successful read
                            consecutiveErrors = 0

                            // Make a copy to avoid buffer reuse issues
                            val frameCopy = buffer.copyOf(samplesRead)
                            // The callback runs synchronously, so a slow consumer delays the next
                            // read. It gets a copy trimmed to samplesRead (a 100-sample short read
                            // yields a 100-sample array) because buffer is refilled on the next
                            // pass.
                            onFrameReady(frameCopy)
                        }
                        samplesRead == AudioRecord.ERROR_INVALID_OPERATION -> {
                            Logger.e("AudioRecord invalid operation")
                            consecutiveErrors++
                        }
                        samplesRead == AudioRecord.ERROR_BAD_VALUE -> {
                            Logger.e("AudioRecord bad value")
                            consecutiveErrors++
                        }
                        // A dead object cannot recover, so the loop ends at once instead of
                        // counting toward the limit.
                        samplesRead == AudioRecord.ERROR_DEAD_OBJECT -> {
                            Logger.e("AudioRecord dead object")
                            break
                        }
                        samplesRead == AudioRecord.ERROR -> {
                            Logger.e("AudioRecord generic error")
                            consecutiveErrors++
                        }
                        else -> {
                            // Also reached when read returns 0, so ten empty reads in a row stop
                            // capture as well.
                            Logger.w("AudioRecord unexpected return: $samplesRead")
                            consecutiveErrors++
                        }
                    }

                    // Stop if too many consecutive errors
                    if (consecutiveErrors >= maxConsecutiveErrors) {
                        // consecutiveErrors resets on every successful read, so only an unbroken
                        // run ends capture: nine failures followed by one good read start the
                        // count again at zero.
                        Logger.e("Too many consecutive errors ($consecutiveErrors), stopping capture")
                        break
                    }

                } catch (e: Exception) {
                    // Exceptions share the counter with error codes, and the 10 ms sleep keeps a
                    // read that keeps throwing from spinning at full speed.
                    Logger.e("Error in capture loop", e)
                    consecutiveErrors++
                    if (consecutiveErrors >= maxConsecutiveErrors) {
                        break
                    }
                    // Brief pause before retry
                    sleep(10)
                }
            }

        } catch (e: Exception) {
            Logger.e("Fatal error in AudioCaptureThread", e)
        } finally {
            running.set(false)
            cleanup()
        }
        Logger.i("AudioCaptureThread stopped")
    }

    /**
     * Stop audio capture gracefully
     */
    fun stopCapture() {
        Logger.i("Stopping AudioCaptureThread")
        stopRequested.set(true)
        running.set(false)
        try {
            // Returns after at most one second whether or not run() has finished, for example
            // while a read is still blocked.
            join(1000)  // Wait max 1 second for thread to finish
        } catch (e: InterruptedException) {
            Logger.w("Interrupted while waiting for capture thread to stop")
        }
    }

    /**
     * Check if capture is running
     */
    fun isRunning(): Boolean = running.get()

    /**
     * Clean up audio resources
     */
    private fun cleanup() {
        // stop() is called only when the recorder is actually recording, which skips it if
        // startRecording was never reached. release() runs either way, and the field is nulled
        // even if either call throws.
        try {
            audioRecord?.apply {
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    stop()
                    Logger.d("AudioRecord stopped")
                }
                release()
                Logger.d("AudioRecord released")
            }
        } catch (e: Exception) {
            Logger.e("Error cleaning up AudioRecord", e)
        } finally {
            audioRecord = null
        }
    }
}
