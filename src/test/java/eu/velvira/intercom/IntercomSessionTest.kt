package eu.velvira.intercom

import android.content.Intent
import android.media.AudioRecord
import android.media.AudioTrack
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Base64
import eu.velvira.data.CodecConfig
import eu.velvira.data.CryptoConfig
import eu.velvira.data.SessionConfig
import eu.velvira.network.crypto.CryptoEngine
import eu.velvira.service.IntercomService
import eu.velvira.util.DebugLogger
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowWifiManager

/** The phone's hotspot: starts at once with a fixed SSID and passphrase. */
@Implements(WifiManager::class)
class HotspotWifiManager : ShadowWifiManager() {
    @RealObject lateinit var wifi: WifiManager

    @Implementation
    protected fun startLocalOnlyHotspot(callback: WifiManager.LocalOnlyHotspotCallback, handler: Handler?) {
        val config = SoftApConfiguration.Builder().setSsid("VelviraRide")
            .setPassphrase("ride2gether", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
        Handler(handler?.looper ?: Looper.getMainLooper()).post { callback.onStarted(wifi.LocalOnlyHotspotReservation(config)) }
    }
}

/** The speaker: takes one 10 ms frame at a time and remembers the loud ones. */
@Implements(AudioTrack::class)
class Speaker : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        Thread.sleep(10)
        if ((offset until offset + size).any { abs(data[it].toInt()) > 2000 }) heard.add(size)
        return size
    }

    companion object { val heard: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf()) }
}

/** A microphone at 10 ms a frame: silence (always for the first 50, the noise calibration), or a 440 Hz tone for the frames asked for. */
class Mic : ShadowAudioRecord.AudioRecordSource {
    @Volatile var toneFrames = 0
    private var sample = 0
    private var reads = 0

    override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
        Thread.sleep(10)
        val tone = ++reads > 50 && toneFrames > 0
        for (i in offset until offset + size) data[i] = if (tone) (8000 * sin(2 * Math.PI * 440 * sample++ / 16000)).toInt().toShort() else 0
        if (tone) toneFrames--
        return size
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HotspotWifiManager::class, Speaker::class])
class IntercomSessionTest {
    private val hostMic = Mic()
    // A loopback net of its own, so that runs side by side on one machine don't share the ports.
    private val net = "127.${Random.nextInt(1, 255)}.${Random.nextInt(0, 256)}"
    private val services = mutableListOf<ServiceController<IntercomService>>()

    @Before
    fun setUp() {
        System.setProperty("velvira.intercom.host", "$net.1")
        System.setProperty("velvira.intercom.client", "$net.2")
        val mics = mutableMapOf<AudioRecord, Mic>()
        // The host starts first, so the first microphone read is the host's.
        ShadowAudioRecord.setSourceProvider { record -> synchronized(mics) { mics.getOrPut(record) { if (mics.isEmpty()) hostMic else Mic() } } }
        Speaker.heard.clear()
        DebugLogger.clearLogs()
    }

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        ShadowAudioRecord.clearSource()
        System.clearProperty("velvira.intercom.host")
        System.clearProperty("velvira.intercom.client")
    }

    private fun start(action: String, config: SessionConfig): IntercomService {
        val intent = Intent(action).putExtra(IntercomService.EXTRA_SESSION_CONFIG, config)
        return Robolectric.buildService(IntercomService::class.java, intent).create().startCommand(0, 1).also { services += it }.get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what\n" + DebugLogger.getLogContent() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun logCount(line: String) = DebugLogger.getLogContent().lines().count { line in it }

    /** Host and rider joined; the host has heard the rider's Hello and the rider the host's. */
    private fun session(joinWith: (SessionConfig) -> SessionConfig): Pair<IntercomService, IntercomService> {
        val host = start(IntercomService.ACTION_START_HOST, SessionConfig(mode = "STAR", groupId = "ride", crypto = CryptoConfig(""), codec = CodecConfig()))
        waitFor("the host's network") { host.sessionConfig != null }
        assertEquals("$net.1", host.sessionConfig!!.star!!.hostIp)
        val rider = start(IntercomService.ACTION_START_CLIENT, joinWith(host.sessionConfig!!))
        waitFor("both riders") { host.getRiders().size == 1 && rider.getRiders().size == 1 }
        return host to rider
    }

    @Test
    fun riderHearsTheHostUntilMutedAndLeaves() {
        val (host, rider) = session { it }
        assertTrue(host.getRiders().single().name.startsWith("Rider-"))
        assertEquals(System.identityHashCode(host), rider.getRiders().single().nodeId)

        // 52 frames of tone: the voice gate opens on the third, so 50 are sent, and all arrive.
        hostMic.toneFrames = 52
        waitFor("50 frames at the rider") { logCount("Audio decrypted") == 50 }
        assertEquals(50, logCount("Audio encrypted and sent"))
        waitFor("the tone at the rider's speaker") { Speaker.heard.isNotEmpty() }
        assertEquals(160, Speaker.heard.first())

        host.toggleMute()
        hostMic.toneFrames = 52
        waitFor("the tone to pass") { hostMic.toneFrames == 0 }
        Thread.sleep(200)
        assertEquals(50, logCount("Audio decrypted"))
        assertTrue(host.getMetrics().isMuted)

        services[1].withIntent(Intent(IntercomService.ACTION_STOP)).startCommand(0, 2)
        waitFor("the host's list without the rider") { host.getRiders().isEmpty() }
    }

    @Test
    fun wrongSessionKeyIsRefused() {
        val otherKey = Base64.encodeToString(CryptoEngine().apply { initialize(isHost = true) }.getPublicKey(), Base64.NO_WRAP)
        session { it.copy(crypto = CryptoConfig(otherKey)) }

        hostMic.toneFrames = 52
        waitFor("50 frames refused") { logCount("Failed to decrypt audio") == 50 }
        assertEquals(0, logCount("Audio decrypted"))
        assertTrue(Speaker.heard.isEmpty())
    }
}
