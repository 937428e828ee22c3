/*
 * Read-only snapshot of the audio pipeline, filled by AudioEngine.getMetrics from its current
 * state.
 */
package eu.velvira.audio

import eu.velvira.audio.capture.BluetoothCapability

/**
 * activeStreams counts remote SSRCs that have a decoder and is reset to zero by stop.
 */
data class AudioMetrics(
    val sampleRate: Int,
    val capability: BluetoothCapability,
    val isMuted: Boolean,
    val activeStreams: Int,
    val captureActive: Boolean,
    val playbackActive: Boolean
)
