/*
 * Runs a dedicated thread that pulls 10 ms mono 16-bit frames from onFrameNeeded and writes them
 * to a streaming AudioTrack, so the callback itself runs on this thread. run() builds and starts
 * the track, then loops until stopRequested is set or running is cleared, padding or truncating
 * each frame to frameSize before playFrame writes it. playFrame turns AudioTrack error codes into
 * exceptions, and ten failed iterations in a row end the loop. stopPlayback sets both flags and
 * waits briefly, while the finally block in run() stops and releases the track.
 */
package eu.velvira.audio.playback

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import eu.velvira.audio.capture.BluetoothCapability
import eu.velvira.util.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Thread de reproducción de audio
 * Implementación con AudioTrack MODE_STREAM
 */
class AudioPlaybackThread(
    private val sampleRate: Int,
    private val capability: BluetoothCapability,
    private val onFrameNeeded: () -> ShortArray
) : Thread("AudioPlaybackThread") {

    companion object {
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    private var audioTrack: AudioTrack? = null
    private val running = AtomicBoolean(false)
    private val stopRequested = AtomicBoolean(false)
    /**
     * Samples per 10 ms frame; at 48000 Hz this is 480 samples, or 960 bytes of 16-bit mono.
     */
    private val frameSize = sampleRate / 100 // 10ms

    override fun run() {
        // Set thread priority to URGENT_AUDIO
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        Logger.i("AudioPlaybackThread started with priority URGENT_AUDIO")

        val minBufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            CHANNEL_CONFIG,
            AUDIO_FORMAT
        )

        // getMinBufferSize returns a negative error code for unsupported parameters, so the thread
        // ends here before any track exists and running never becomes true.
        if (minBufferSize <= 0) {
            Logger.e("Invalid buffer size: $minBufferSize")
            return
        }

        // The size is in bytes: at 48000 Hz four frames take 480 * 2 * 4 = 3840 bytes, and the
        // platform minimum is used instead if it is larger.
        val bufferSize = maxOf(minBufferSize, frameSize * 2 * 4) // At least 4 frames (2 bytes per sample)
        Logger.d("AudioPlaybackThread config: sampleRate=$sampleRate, frameSize=$frameSize, bufferSize=$bufferSize")

        try {
            // Create AudioTrack
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            val audioFormat = AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(CHANNEL_CONFIG)
                .setEncoding(AUDIO_FORMAT)
                .build()

            audioTrack = AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                .build()

            // Returning from inside the try still runs the finally block, so a track that failed
            // to initialize is released by cleanup().
            if (audioTrack?.state != AudioTrack.STATE_INITIALIZED) {
                Logger.e("AudioTrack failed to initialize")
                return
            }

            audioTrack?.play()
            Logger.i("AudioTrack started playing")

            // running turns true only once the track is playing, so isRunning() reports false
            // during setup.
            running.set(true)

            // Playback loop
            var consecutiveErrors = 0
            val maxConsecutiveErrors = 10
            var underrunCount = 0

            // Both flags are checked once per iteration, so a stop request takes effect only after
            // the current callback and write return.
            while (running.get() && !stopRequested.get()) {
                try {
                    // Get next frame from callback
                    val frame = onFrameNeeded()

                    if (frame.size != frameSize) {
                        Logger.w("Frame size mismatch: expected=$frameSize, got=${frame.size}")
                        // Pad or truncate as needed
                        val adjustedFrame = when {
                            // copyInto returns the zero-filled destination, so a short frame is
                            // padded with silence; 300 samples become 480, with the last 180 set
                            // to zero.
                            frame.size < frameSize -> frame.copyInto(ShortArray(frameSize))
                            frame.size > frameSize -> frame.copyOf(frameSize)
                            else -> frame
                        }
                        playFrame(adjustedFrame)
                    } else {
                        playFrame(frame)
                    }

                    // Reset after each successful frame, so only an unbroken run of failures can
                    // reach maxConsecutiveErrors.
                    consecutiveErrors = 0

                    // Check for underruns
                    audioTrack?.let { track ->
                        val currentUnderruns = track.underrunCount
                        // The track's underrun count is cumulative, so it is compared with the
                        // last value seen to log only the new underruns.
                        if (currentUnderruns > underrunCount) {
                            Logger.w("AudioTrack underruns: ${currentUnderruns - underrunCount} new (total: $currentUnderruns)")
                            underrunCount = currentUnderruns
                        }
                    }

                } catch (e: Exception) {
                    Logger.e("Error in playback loop", e)
                    // An InterruptedException thrown by the sleep below escapes this catch,
                    // reaches the outer handler and ends the thread through the finally block.
                    consecutiveErrors++

                    if (consecutiveErrors >= maxConsecutiveErrors) {
                        Logger.e("Too many consecutive errors ($consecutiveErrors), stopping playback")
                        break
                    }

                    // Sleep to avoid tight error loop
                    Thread.sleep(10)
                }
            }

        } catch (e: Exception) {
            Logger.e("Fatal error in AudioPlaybackThread", e)
        } finally {
            running.set(false)
            cleanup()
        }

        Logger.i("AudioPlaybackThread stopped")
    }

    /**
     * Play a single audio frame
     */
    private fun playFrame(frame: ShortArray) {
        // A null track yields -1, which equals AudioTrack.ERROR, so writing after cleanup is
        // treated as a generic error and throws.
        val written = audioTrack?.write(frame, 0, frame.size) ?: -1

        when {
            // A partial write is only logged, and the unwritten tail of the frame is not retried.
            written > 0 -> {
                // Successfully written samples
                if (written != frame.size) {
                    Logger.w("Partial write: expected=${frame.size}, written=$written")
                }
            }
            written == AudioTrack.ERROR_INVALID_OPERATION -> {
                Logger.e("AudioTrack invalid operation")
                throw IllegalStateException("AudioTrack invalid operation")
            }
            written == AudioTrack.ERROR_BAD_VALUE -> {
                Logger.e("AudioTrack bad value")
                throw IllegalStateException("AudioTrack bad value")
            }
            written == AudioTrack.ERROR_DEAD_OBJECT -> {
                Logger.e("AudioTrack dead object")
                throw IllegalStateException("AudioTrack dead object")
            }
            written == AudioTrack.ERROR -> {
                Logger.e("AudioTrack generic error")
                throw IllegalStateException("AudioTrack generic error")
            }
            else -> {
                // A return value of zero, meaning nothing was written, lands here and is logged
                // without counting as an error.
                Logger.w("AudioTrack unexpected return: $written")
            }
        }
    }

    /**
     * Stop playback
     */
    fun stopPlayback() {
        Logger.i("Stopping AudioPlaybackThread")
        // Setting the flags neither interrupts a blocking write nor the frame callback, so the
        // loop exits only after its current iteration.
        stopRequested.set(true)
        running.set(false)

        // join(1000) waits at most one second, and this method returns even if the thread is still
        // running, in which case cleanup happens later on the playback thread.
        try {
            // Wait for thread to finish
            join(1000)
        } catch (e: InterruptedException) {
            Logger.w("Interrupted while waiting for playback thread to stop")
        }
    }

    /**
     * Check if playback is running
     */
    fun isRunning(): Boolean = running.get()

    /**
     * Clean up resources
     */
    private fun cleanup() {
        try {
            audioTrack?.apply {
                // stop() is called only while playing, but release() runs in every case so native
                // resources are freed.
                if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                    stop()
                    Logger.d("AudioTrack stopped")
                }
                release()
                Logger.d("AudioTrack released")
            }
        } catch (e: Exception) {
            Logger.e("Error cleaning up AudioTrack", e)
        } finally {
            // The reference is cleared even if stop or release throws, so later writes see null
            // instead of a released track.
            audioTrack = null
        }
    }
}
