package eu.velvira.audio

import android.content.Context
import eu.velvira.audio.capture.AudioCaptureThread
import eu.velvira.audio.capture.BluetoothCapability
import eu.velvira.audio.capture.BluetoothRouter
import eu.velvira.audio.codec.OpusDecoder
import eu.velvira.audio.codec.OpusEncoder
import eu.velvira.audio.mix.AudioMixer
import eu.velvira.audio.playback.AudioPlaybackThread
import eu.velvira.audio.playback.JitterBuffer
import eu.velvira.audio.processing.NoiseSuppressionEngine
import eu.velvira.audio.processing.NoiseSuppressionStats
import eu.velvira.data.RTPPacket
import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Main Audio Engine
 * 
 * Orchestrates the complete audio pipeline with noise suppression:
 * Capture → Noise Suppression → Encode → Network → Decode → Mix → Playback
 */
class AudioEngine(
    private val context: Context,
    private val sampleRate: Int,
    private val bitrate: Int,
    private val onAudioReady: (RTPPacket) -> Unit
) {
    private var captureThread: AudioCaptureThread? = null
    private var playbackThread: AudioPlaybackThread? = null
    /**
     * Assigned only in start(). stop() returns early unless running, so it never reaches this
     * uninitialised.
     */
    private lateinit var bluetoothRouter: BluetoothRouter
    
    // Encoder for outgoing audio
    private var encoder: OpusEncoder? = null
    
    // Noise suppression engine
    private var noiseSuppression: NoiseSuppressionEngine? = null
    
    // Decoders for incoming streams (one per SSRC)
    private val decoders = ConcurrentHashMap<Int, OpusDecoder>()
    
    // Mixer for combining multiple streams
    private var mixer: AudioMixer? = null
    
    // Jitter buffers for network jitter compensation (one per SSRC)
    private val jitterBuffers = ConcurrentHashMap<Int, JitterBuffer>()
    
    // Local RTP state
    private var sequenceNumber: Short = 0
    /**
     * Advances by samples per sent frame, for example 160 at 16 kHz. Kotlin Int and Short
     * arithmetic wraps on overflow, matching RTP's modular counters.
     */
    private var timestamp: Int = 0
    /**
     * Random per engine instance. It tags outgoing packets, filters them out on receive, and is
     * passed to mix() so the mixer knows the local stream.
     */
    private val mySSRC: Int = Random.nextInt()
    
    // State
    private var isRunning = false
    var isMuted = false
        private set
    
    // VOX state
    val isSpeaking: Boolean
        get() = noiseSuppression?.isSpeechDetected() ?: false
    
    var currentAudioLevel: Float = 0f
        private set
    
    private var capability: BluetoothCapability = BluetoothCapability.NARROWBAND
    private var actualSampleRate: Int = sampleRate
    
    /**
     * Start the audio engine
     */
    fun start() {
        if (isRunning) {
            Logger.w("AudioEngine already running")
            return
        }
        
        // The constructor's sampleRate is only logged. Once capability is known, actualSampleRate
        // replaces it.
        Logger.i("Starting AudioEngine with sampleRate=$sampleRate, bitrate=$bitrate")
        
        // Initialize Bluetooth routing and detect capability
        bluetoothRouter = BluetoothRouter(context)
        // Must run before anything sized by sample rate, because the capability decides that rate.
        capability = bluetoothRouter.startBluetoothAudio()
        
        // Adjust sample rate based on capability
        actualSampleRate = when (capability) {
            // Chosen here rather than taken from the constructor. Every 10 ms frame below is
            // actualSampleRate / 100 samples, so 160 at 16 kHz and 80 at 8 kHz, including the
            // silent frame playback gets when the mixer is null.
            BluetoothCapability.WIDEBAND -> 16000
            BluetoothCapability.NARROWBAND -> 8000
        }
        
        Logger.i("Bluetooth capability: $capability, using sampleRate=$actualSampleRate")
        
        // Initialize noise suppression engine
        noiseSuppression = NoiseSuppressionEngine(actualSampleRate, actualSampleRate / 100)
        Logger.i("Noise suppression engine initialized")
        
        // Initialize encoder with FEC enabled
        encoder = OpusEncoder(
            sampleRate = actualSampleRate,
            bitrate = bitrate
        ).apply { enableFEC(true) }
        
        // Initialize mixer
        mixer = AudioMixer(actualSampleRate)
        
        // Start capture thread with processing callback
        captureThread = AudioCaptureThread(
            sampleRate = actualSampleRate,
            capability = capability,
            onFrameReady = { pcmData -> processCapturedFrame(pcmData) }
        ).apply { start() }
        
        // Start playback thread with mixer integration
        playbackThread = AudioPlaybackThread(
            sampleRate = actualSampleRate,
            capability = capability,
            onFrameNeeded = {
                mixer?.mix(mySSRC) ?: ShortArray(actualSampleRate / 100)
            }
        ).apply { start() }
        
        // Set only after both threads have started, so a second start() call is rejected only once
        // setup has completed.
        isRunning = true
        Logger.i("AudioEngine started successfully")
    }
    
    /**
     * Process captured PCM frame with noise suppression
     */
    private fun processCapturedFrame(pcmData: ShortArray) {
        // Check if muted first
        if (isMuted) {
            // Muted frames skip suppression and encoding. No packet is built, and the sequence
            // number and timestamp stay unchanged.
            currentAudioLevel = 0f
            return
        }
        
        // Any failure drops just this frame and is logged, so the capture callback never throws.
        try {
            // Apply noise suppression
            val processedPcm = noiseSuppression?.process(pcmData) ?: pcmData
            
            // Update audio level (for UI visualization)
            currentAudioLevel = noiseSuppression?.getCurrentLevel() ?: 0f
            
            // Only transmit if VOX detected speech
            val shouldTransmit = noiseSuppression?.isSpeechDetected() ?: true
            
            // Without a suppression engine the default above is true, so every frame is sent
            // ungated.
            if (!shouldTransmit) {
                // VOX gate closed, don't encode or send
                currentAudioLevel = 0f // Show no level when gated
                return
            }
            
            // Encode processed audio
            val opusData = synchronized(this) { encoder?.encode(processedPcm) }
            // Null only after stop() has cleared the encoder.
            if (opusData == null) {
                Logger.e("Encoder not initialized")
                return
            }
            
            // Create RTP packet
            val packet = RTPPacket(
                sequenceNumber = sequenceNumber++,
                timestamp = timestamp,
                ssrc = mySSRC,
                payload = opusData,
                senderNodeID = mySSRC,
                ttl = 3
            )
            
            // Update timestamp (samples per frame)
            timestamp += processedPcm.size
            
            // Send to network layer
            onAudioReady(packet)
        } catch (e: Exception) {
            Logger.e("Error processing captured frame", e)
        }
    }
    
    /**
     * Called when RTP packet is received from network
     */
    @Synchronized
    fun enqueueForPlayback(packet: RTPPacket) {
        // Packets carrying the local SSRC are dropped so the local voice is not played back.
        if (packet.ssrc == mySSRC) {
            // Ignore own packets
            return
        }
        
        try {
            // Get or create decoder for this SSRC
            val decoder = decoders.getOrPut(packet.ssrc) {
                OpusDecoder(actualSampleRate).also {
                    Logger.i("Created decoder for SSRC: ${packet.ssrc}")
                }
            }
            
            // Get or create jitter buffer for this SSRC
            val jitterBuffer = jitterBuffers.getOrPut(packet.ssrc) {
                // Buffers between 80 and 200 ms of audio before frames are released.
                JitterBuffer(
                    sampleRate = actualSampleRate,
                    minDelayMs = 60,
                    maxDelayMs = 200,
                    targetDelayMs = 80
                ).also {
                    Logger.i("Created jitter buffer for SSRC: ${packet.ssrc}")
                }
            }
            
            // Add packet to jitter buffer
            jitterBuffer.add(packet)
            
            // Process any available frames from jitter buffer
            processJitterBuffer(packet.ssrc, decoder, jitterBuffer)
            
        } catch (e: Exception) {
            Logger.e("Error enqueueing packet for playback", e)
        }
    }
    
    /**
     * Extract and decode frames from jitter buffer
     */
    private fun processJitterBuffer(
        ssrc: Int,
        decoder: OpusDecoder,
        jitterBuffer: JitterBuffer
    ) {
        // Decode all available frames
        while (true) {
            // Drains every frame the buffer will release now; stops when get() returns null.
            val packet = jitterBuffer.get() ?: break
            
            try {
                // Decode Opus to PCM
                val pcmData = decoder.decode(packet.payload)
                
                // Add to mixer
                mixer?.addStream(ssrc, pcmData)
                
            } catch (e: Exception) {
                // On a decode failure, a concealment frame fills the gap for this stream. If that
                // also fails, the frame is skipped.
                Logger.e("Error decoding packet", e)
                
                // Try to use PLC
                try {
                    val plcData = decoder.decodeLost()
                    mixer?.addStream(ssrc, plcData)
                } catch (plcError: Exception) {
                    Logger.e("PLC failed", plcError)
                }
            }
        }
    }
    
    /**
     * Mute/unmute microphone
     */
    fun toggleMute() {
        // Read by processCapturedFrame, so the change applies from the next captured frame.
        isMuted = !isMuted
        Logger.i("Mute toggled: $isMuted")
    }
    
    /**
     * Get current audio metrics
     */
    fun getMetrics(): AudioMetrics {
        // activeStreams counts every remote SSRC seen since start(), not only those currently
        // sending.
        return AudioMetrics(
            sampleRate = actualSampleRate,
            capability = capability,
            isMuted = isMuted,
            activeStreams = decoders.size,
            captureActive = captureThread?.isRunning() ?: false,
            playbackActive = playbackThread?.isRunning() ?: false
        )
    }
    
    /**
     * Recalibrate noise suppression
     */
    fun recalibrateNoiseSuppression() {
        noiseSuppression?.recalibrate()
        Logger.i("Noise suppression recalibration requested")
    }
    
    /**
     * Set VOX sensitivity
     */
    fun setVADSensitivity(sensitivity: Float) {
        noiseSuppression?.setVADSensitivity(sensitivity)
    }
    
    /**
     * Get noise suppression statistics
     */
    fun getNoiseSuppressionStats(): NoiseSuppressionStats? {
        // Null before start() and after stop().
        return noiseSuppression?.getStatistics()
    }
    
    /**
     * Stop the audio engine
     */
    fun stop() {
        if (!isRunning) {
            Logger.w("AudioEngine not running")
            return
        }
        
        Logger.i("Stopping AudioEngine")
        // Threads are stopped before codecs are released. The null checks in the callbacks cover
        // any frame that arrives after its component is cleared.
        isRunning = false
        
        // Stop threads
        captureThread?.stopCapture()
        captureThread = null
        
        playbackThread?.stopPlayback()
        playbackThread = null
        
        synchronized(this) {
            // Release encoder
            encoder?.release()
            encoder = null
            
            // Release decoders
            decoders.values.forEach { it.release() }
            decoders.clear()
        }
        
        // Clear jitter buffers
        jitterBuffers.clear()
        
        // Clear mixer
        mixer = null
        
        // Clear noise suppression
        noiseSuppression = null
        
        // Stop Bluetooth
        bluetoothRouter.stop()
        
        Logger.i("AudioEngine stopped")
    }
}
