/*
 * Prepares the device for two-way voice over a Bluetooth headset and reports which capture rate
 * the current input accepts. startBluetoothAudio() requests transient exclusive audio focus and
 * switches the audio mode to communication. It then routes to an SCO device through the Android
 * 12+ communication-device API, or through the older SCO calls, and finally probes capability.
 * stop() undoes these steps and returns the mode to normal, relying on the stored focus request
 * and the scoCompatStarted flag to know what to undo.
 */
package eu.velvira.audio.capture

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import eu.velvira.util.Logger

/**
 * Audio router for Bluetooth SCO (Synchronous Connection Oriented) audio.
 * Configures system to route microphone input through Bluetooth.
 */
class BluetoothRouter(private val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * True only after startBluetoothSco() returned without throwing; on Android 12+ this is how
     * stop() learns that the legacy fallback was used.
     */
    private var scoCompatStarted = false

    /**
     * Start Bluetooth audio routing
     * @return BluetoothCapability indicating supported sample rate
     */
    fun startBluetoothAudio(): BluetoothCapability {
        // Request audio focus
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()

        // Stored in a field because stop() must pass this same request object to
        // abandonAudioFocusRequest.
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
            .setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(false)
            .setOnAudioFocusChangeListener { focusChange ->
                Logger.d("Audio focus change: $focusChange")
            }
            .build()

        audioManager.requestAudioFocus(audioFocusRequest!!)

        // Set communication mode
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        // Start Bluetooth SCO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // New API (Android 12+)
            val devices = audioManager.availableCommunicationDevices
            // Takes the first SCO entry, so with several Bluetooth headsets available, the choice
            // follows the order the system lists them in.
            val btDevice = devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

            if (btDevice != null) {
                val success = audioManager.setCommunicationDevice(btDevice)
                Logger.d("Set communication device to Bluetooth: $success")
            } else {
                Logger.e("No Bluetooth SCO device available")
                // Falls back to the deprecated SCO start even on Android 12+, which is the case
                // scoCompatStarted records.
                startBluetoothScoCompat()
            }
        } else {
            // Legacy API
            startBluetoothScoCompat()
        }

        // Detect hardware capability
        return detectCapabilities()
    }

    @Suppress("DEPRECATION")
    private fun startBluetoothScoCompat() {
        try {
            audioManager.startBluetoothSco()
            scoCompatStarted = true
            // The flag is set before isBluetoothScoOn, so if that setter throws, stop() still
            // tears down the SCO link that was started.
            audioManager.isBluetoothScoOn = true
            Logger.d("Started Bluetooth SCO (compat mode)")
        } catch (e: Exception) {
            Logger.e("Failed to start Bluetooth SCO", e)
        }
    }

    /**
     * Detect Bluetooth hardware capabilities
     * Tests if AudioRecord can be initialized at 16kHz
     */
    private fun detectCapabilities(): BluetoothCapability {
        // The probe does not look at the route chosen above. It only checks that a 16 kHz mono
        // 16-bit voice-communication recorder can initialize right now, and it releases the test
        // recorder on both branches so the microphone is not held.
        val bufferSize16k = AudioRecord.getMinBufferSize(
            16000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        if (bufferSize16k > 0) {
            try {
                val testRecord = AudioRecord(
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize16k
                )

                if (testRecord.state == AudioRecord.STATE_INITIALIZED) {
                    testRecord.release()
                    Logger.i("Bluetooth capability: WIDEBAND (16kHz)")
                    return BluetoothCapability.WIDEBAND
                }
                testRecord.release()
            } catch (e: Exception) {
                Logger.e("Failed to test wideband capability", e)
            }
        }

        // Reached when the minimum buffer size is an error code, when the test recorder fails to
        // initialize, or when construction throws.
        Logger.i("Bluetooth capability: NARROWBAND (8kHz)")
        return BluetoothCapability.NARROWBAND
    }

    /**
     * Stop Bluetooth audio routing
     */
    fun stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Always cleared on Android 12+, even when the legacy fallback was used instead.
            audioManager.clearCommunicationDevice()
        }
        // Devices before Android 12 always used the legacy path; on 12+ only the fallback flag
        // shows that SCO was started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || scoCompatStarted) {
            @Suppress("DEPRECATION")
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
            scoCompatStarted = false
        }

        // Release audio focus
        audioFocusRequest?.let {
            audioManager.abandonAudioFocusRequest(it)
        }

        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
