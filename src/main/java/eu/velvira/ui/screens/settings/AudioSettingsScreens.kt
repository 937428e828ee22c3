/*
 * Audio settings for the intercom: a volume slider for the voice-call stream, a list of the
 * current audio outputs, a headset microphone test, and the paired Bluetooth devices. The test
 * screen runs runHeadsetTest on an IO thread. That function routes audio through BluetoothRouter,
 * records one second, turns the RMS level into dBFS and rates it with headsetQuality. The
 * Bluetooth screen shows pairedDevices, naming each device's type by its class and showing its
 * battery level where the platform reports one.
 */
package eu.velvira.ui.screens.settings

import android.Manifest
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.audio.capture.BluetoothCapability
import eu.velvira.audio.capture.BluetoothRouter
import eu.velvira.ui.screens.BluetoothDeviceInfo
import eu.velvira.ui.screens.ConnectionQuality
import eu.velvira.ui.screens.TestResult
import eu.velvira.ui.theme.Spacing
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The type label gets the product name in brackets when there is one, so wired headphones whose
 * product name is P become "Wired headset (P)". Unlisted types fall back to "Audio output".
 */
private fun outputName(device: AudioDeviceInfo) = when (device.type) {
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "Bluetooth headset"
    AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "Wired headset"
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Phone speaker"
    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "Earpiece"
    else -> "Audio output"
} + device.productName?.let { " ($it)" }.orEmpty()

/** The intercom's volume (the voice call stream), the phone's audio outputs, and the headset test. */
@Composable
fun AudioSettingsScreenUI(onBackClick: () -> Unit, onHeadsetTestClick: () -> Unit) {
    val audio = LocalContext.current.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // The maximum is read on every recomposition, but the current volume only on first
    // composition. Changes made outside this slider therefore don't show while the screen stays
    // open.
    val max = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
    var volume by remember { mutableIntStateOf(audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) }
    // Listed once when the screen opens; not refreshed when a device connects or disconnects.
    val outputs = remember { audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map(::outputName) }
    SettingsListScreen("Audio", onBackClick) {
        item {
            Text("Intercom volume: $volume / $max")
            // steps counts the stops between the two ends, so max - 1 gives one stop per integer
            // volume: with max 7 there are 8 positions, 0 to 7. With max 0, steps is kept at 0.
            // Flags 0 sets the volume without showing the system volume panel.
            Slider(volume.toFloat(), {
                volume = it.roundToInt()
                audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0)
            }, valueRange = 0f..max.toFloat(), steps = (max - 1).coerceAtLeast(0))
        }
        item { Text("Audio outputs", style = MaterialTheme.typography.titleMedium) }
        items(outputs) { ListItem(headlineContent = { Text(it) }) }
        item {
            ListItem(headlineContent = { Text("Headset test") }, supportingContent = { Text("Check your headset microphone") },
                modifier = Modifier.clickable(onClick = onHeadsetTestClick))
        }
    }
}

/** How good a microphone level (dBFS) is for the intercom. */
internal fun headsetQuality(levelDb: Double) = when {
    // The first band met wins: -18 is EXCELLENT, -25 is GOOD, -40 is FAIR and -50 is POOR.
    levelDb >= -20 -> ConnectionQuality.EXCELLENT
    levelDb >= -30 -> ConnectionQuality.GOOD
    levelDb >= -45 -> ConnectionQuality.FAIR
    else -> ConnectionQuality.POOR
}

/**
 * Records one second from the headset microphone, routed as the intercom routes it
 * (BluetoothRouter), and rates its level. Blocks: call it off the main thread.
 */
internal fun runHeadsetTest(context: Context): TestResult {
    // Checked before any routing starts, so this early return has nothing to stop.
    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        return TestResult(false, "Microphone permission is needed", ConnectionQuality.POOR.label)
    val router = BluetoothRouter(context)
    // Wideband Bluetooth audio records at 16 kHz; any other result records at 8 kHz. Routing
    // starts before the try, and the finally below stops it on every way out of the try.
    val rate = if (router.startBluetoothAudio() == BluetoothCapability.WIDEBAND) 16000 else 8000
    try {
        // The size is in bytes and at least rate / 5, which is a tenth of a second of 16-bit mono:
        // 1600 bytes at 8 kHz and 3200 at 16 kHz. This also replaces the negative error codes that
        // getMinBufferSize can return.
        val size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(rate / 5)
        val record = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        // A record that failed to initialise is released before returning.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return TestResult(false, "The microphone could not be opened", ConnectionQuality.POOR.label)
        }
        // rate mono samples make one second.
        val samples = ShortArray(rate)
        var n = 0
        record.startRecording()
        // read may return fewer samples than asked, so the loop continues from n. A zero or
        // negative result ends it early, and n keeps the count actually read.
        while (n < samples.size) {
            val read = record.read(samples, n, samples.size - n)
            if (read <= 0) break
            n += read
        }
        record.stop()
        record.release()
        var sum = 0.0
        // Summed as doubles, so the squares of 16-bit samples cannot overflow.
        for (i in 0 until n) sum += samples[i].toDouble() * samples[i]
        // The RMS over the n samples read is divided by full scale 32768 and turned into decibels.
        // An RMS of 3277 is about 0.1 of full scale, giving -20 dBFS. A silent or empty recording
        // has sum 0 and is set to -90 directly, avoiding log10(0) and 0 / 0. Quieter levels are
        // also floored at -90.
        val db = if (sum == 0.0) -90.0 else (20 * log10(sqrt(sum / n) / 32768)).coerceAtLeast(-90.0)
        val quality = headsetQuality(db)
        // Passes for any quality above POOR. The message rounds the level to whole decibels and
        // names the rate used.
        return TestResult(quality != ConnectionQuality.POOR,
            "Microphone level %.0f dBFS, %s".format(db, if (rate == 16000) "wideband (16 kHz)" else "narrowband (8 kHz)"), quality.label)
    } finally {
        // Runs on every exit from the try, including the early return and any exception from
        // AudioRecord.
        router.stop()
    }
}

@Composable
fun HeadsetTestScreenUI(onBack: () -> Unit, onTestConnection: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var running by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<TestResult?>(null) }
    SettingsListScreen("Headset Test", onBack) {
        item { Text("Speak into your headset microphone while the test runs.") }
        item {
            // onTestConnection is called first, and the button stays disabled until the test
            // returns. The test blocks, so it runs on Dispatchers.IO, and result and running are
            // set back in the screen's scope.
            Button(onClick = {
                onTestConnection()
                running = true
                scope.launch {
                    result = withContext(Dispatchers.IO) { runHeadsetTest(context) }
                    running = false
                }
            }, enabled = !running) { Text(if (running) "Testing…" else "Start test") }
        }
        // The card appears after the first test and keeps the last result while the next one runs.
        result?.let { r ->
            item {
                Card {
                    Column(Modifier.padding(Spacing.medium)) {
                        Text(if (r.success) "Headset works" else "Headset test failed", style = MaterialTheme.typography.titleMedium)
                        Text(r.message)
                        // The colour is found by matching the label back to its ConnectionQuality.
                        // first throws if none matches, and runHeadsetTest always takes its label
                        // from a ConnectionQuality entry.
                        Text("Quality: ${r.quality}", color = ConnectionQuality.entries.first { it.label == r.quality }.color)
                    }
                }
            }
        }
    }
}

/**
 * Maps the major device class; a null or unlisted class gives "Device".
 */
private fun deviceType(majorClass: Int?) = when (majorClass) {
    BluetoothClass.Device.Major.AUDIO_VIDEO -> "Headset"
    BluetoothClass.Device.Major.PHONE -> "Phone"
    BluetoothClass.Device.Major.COMPUTER -> "Computer"
    BluetoothClass.Device.Major.WEARABLE -> "Wearable"
    else -> "Device"
}

/** The battery level a device reports (a hidden platform call), or -1 when unknown. */
private fun batteryLevel(device: BluetoothDevice) =
    runCatching { device.javaClass.getMethod("getBatteryLevel").invoke(device) as Int }.getOrDefault(-1)

/** The paired devices, or null while Bluetooth is off, missing or not permitted. */
internal fun pairedDevices(context: Context): List<BluetoothDeviceInfo>? = try {
    // Null when there is no Bluetooth service or adapter, the adapter is off, or the platform
    // refuses the call with a SecurityException, as it does without Bluetooth permission. A device
    // without a name is listed by its address.
    context.getSystemService(BluetoothManager::class.java)?.adapter?.takeIf { it.isEnabled }?.bondedDevices?.map {
        BluetoothDeviceInfo(it.name ?: it.address, deviceType(it.bluetoothClass?.majorDeviceClass), batteryLevel(it))
    }
} catch (e: SecurityException) {
    null
}

@Composable
fun BluetoothSettingsScreenUI(onBack: () -> Unit) {
    val context = LocalContext.current
    // Read on first composition; only Refresh reads the devices again.
    var devices by remember { mutableStateOf(pairedDevices(context)) }
    SettingsListScreen("Bluetooth", onBack) {
        // Copied to a local val so it can be smart-cast, which a delegated property cannot be.
        val list = devices
        if (list == null) item { Text("Bluetooth is off, missing or not permitted") }
        else if (list.isEmpty()) item { Text("No paired devices") }
        else items(list) { d ->
            ListItem(headlineContent = { Text(d.name) },
                supportingContent = { Text(d.type + if (d.battery >= 0) " · battery ${d.battery}%" else "") })
        }
        item { TextButton(onClick = { devices = pairedDevices(context) }) { Text("Refresh") } }
    }
}
