/*
 * Runs real IntercomService instances on a loopback network of their own. It checks that the
 * host's voice reaches riders, that muting, leaving and a wrong key behave as expected, and that
 * the mesh engine requests and uses Wi-Fi Aware links. Shadows replace the hotspot, Wi-Fi Aware,
 * the speaker and the microphone: the host's Mic plays a tone on request, Speaker records loud
 * frames, and AwareManager keeps the subscription callback so a test can report a peer. Outcomes
 * are read from DebugLogger lines and rider lists through waitFor, which also runs main-looper
 * work.
 */
package eu.velvira.intercom

import android.content.Intent
import android.media.AudioRecord
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.aware.AttachCallback
import android.net.wifi.aware.DiscoverySessionCallback
import android.net.wifi.aware.PeerHandle
import android.net.wifi.aware.PublishConfig
import android.net.wifi.aware.SubscribeConfig
import android.net.wifi.aware.WifiAwareManager
import android.net.wifi.aware.WifiAwareNetworkInfo
import android.net.wifi.aware.WifiAwareNetworkSpecifier
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.util.Base64
import eu.velvira.data.CodecConfig
import eu.velvira.data.CryptoConfig
import eu.velvira.data.RTPPacket
import eu.velvira.data.SessionConfig
import eu.velvira.network.crypto.CryptoEngine
import eu.velvira.network.mesh.MeshNetworkEngine
import eu.velvira.service.IntercomService
import eu.velvira.util.DebugLogger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiAwareManager
import org.robolectric.shadows.ShadowWifiManager
import org.robolectric.util.ReflectionHelpers

/** The phone's hotspot: starts at once with a fixed SSID and passphrase. */
@Implements(WifiManager::class)
class HotspotWifiManager : ShadowWifiManager() {
    /**
     * The real WifiManager, needed to build the reservation handed to the callback.
     */
    @RealObject lateinit var wifi: WifiManager

    @Implementation
    protected fun startLocalOnlyHotspot(callback: WifiManager.LocalOnlyHotspotCallback, handler: Handler?) {
        val config = SoftApConfiguration.Builder().setSsid("VelviraRide")
            .setPassphrase("ride2gether", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
        // Posted rather than called directly, so onStarted runs only when that looper is idled, as
        // waitFor does for the main looper.
        Handler(handler?.looper ?: Looper.getMainLooper()).post { callback.onStarted(wifi.LocalOnlyHotspotReservation(config)) }
    }
}

/** Wi-Fi Aware: attaches at once, starts the subscription (and the publication, unless told not to) and keeps the subscription's callback. */
@Implements(WifiAwareManager::class)
class AwareManager : ShadowWifiAwareManager() {
    @RealObject lateinit var aware: WifiAwareManager

    @Implementation
    override fun isAvailable() = true

    @Implementation
    override fun attach(attachCallback: AttachCallback, handler: Handler?) =
        attachCallback.onAttached(ShadowWifiAwareManager.newWifiAwareSession(aware, Binder(), 1))

    @Implementation
    override fun publish(clientId: Int, looper: Looper, publishConfig: PublishConfig, callback: DiscoverySessionCallback) {
        // The publication gets session 2 and the subscription session 3, so a test can tell which
        // session a network request was built on.
        if (publishes) callback.onPublishStarted(ShadowWifiAwareManager.newPublishDiscoverySession(aware, clientId, 2))
    }

    @Implementation
    override fun subscribe(clientId: Int, looper: Looper, subscribeConfig: SubscribeConfig, callback: DiscoverySessionCallback) {
        callback.onSubscribeStarted(ShadowWifiAwareManager.newSubscribeDiscoverySession(aware, clientId, 3))
        // Kept for meshPeer, which reports a discovered peer through it.
        subscription = callback
    }

    /**
     * Static, so it outlives a test: meshPeer sets publishes each time, and subscription holds the
     * latest callback.
     */
    companion object {
        var publishes = true
        var subscription: DiscoverySessionCallback? = null
    }
}

/** The speaker: takes one 10 ms frame at a time and remembers the loud ones. */
@Implements(AudioTrack::class)
class Speaker : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        // One 10 ms sleep per write paces playback like a real speaker.
        Thread.sleep(10)
        // Records the frame's length when any sample's magnitude exceeds 2000, which silent frames
        // never do.
        if ((offset until offset + size).any { abs(data[it].toInt()) > 2000 }) heard.add(size)
        return size
    }

    /**
     * Synchronized because the playback thread adds to it while the test thread reads and clears
     * it.
     */
    companion object { val heard: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf()) }
}

/** A microphone at 10 ms a frame: silence (always for the first 50, the noise calibration), or a 440 Hz tone for the frames asked for. */
class Mic : ShadowAudioRecord.AudioRecordSource {
    /**
     * Volatile because the test sets it while the recording thread counts it down.
     */
    @Volatile var toneFrames = 0
    /**
     * Carries on across frames, so the sine has no jump at frame edges.
     */
    private var sample = 0
    private var reads = 0

    override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
        Thread.sleep(10)
        // reads counts every call, so reads 1 to 50 stay silent even with tone pending; after
        // that, each read plays tone until toneFrames reaches 0.
        val tone = ++reads > 50 && toneFrames > 0
        // A 440 Hz sine at a 16 kHz sample rate, peaking at 8000.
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
    private val meshes = mutableListOf<MeshNetworkEngine>()

    @Before
    fun setUp() {
        // The loopback addresses for host and rider; session checks that the host took $net.1.
        System.setProperty("velvira.intercom.host", "$net.1")
        System.setProperty("velvira.intercom.client", "$net.2")
        val mics = mutableMapOf<AudioRecord, Mic>()
        // The host starts first, so the first microphone read is the host's.
        ShadowAudioRecord.setSourceProvider { record -> synchronized(mics) { mics.getOrPut(record) { if (mics.isEmpty()) hostMic else Mic() } } }
        // Cleared so that frame and log counts start from zero for this test.
        Speaker.heard.clear()
        DebugLogger.clearLogs()
    }

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        meshes.forEach { it.stop() }
        ShadowAudioRecord.clearSource()
        System.clearProperty("velvira.intercom.host")
        System.clearProperty("velvira.intercom.client")
    }

    private fun start(action: String, config: SessionConfig): IntercomService {
        val intent = Intent(action).putExtra(IntercomService.EXTRA_SESSION_CONFIG, config)
        // create, then startCommand with flags 0 and startId 1, delivers the intent; the
        // controller is kept for tearDown and for a later stop.
        return Robolectric.buildService(IntercomService::class.java, intent).create().startCommand(0, 1).also { services += it }.get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // On timeout, the failure carries the whole debug log.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what\n" + DebugLogger.getLogContent() }
            // Runs main-looper work such as the hotspot's posted onStarted.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun logCount(line: String) = DebugLogger.getLogContent().lines().count { line in it }

    /** Host and rider joined; the host has heard the rider's Hello and the rider the host's. */
    private fun session(joinWith: (SessionConfig) -> SessionConfig): Pair<IntercomService, IntercomService> {
        // The host fills in its own sessionConfig, which riders then join with.
        val host = start(IntercomService.ACTION_START_HOST, SessionConfig(mode = "STAR", groupId = "ride", crypto = CryptoConfig(""), codec = CodecConfig()))
        waitFor("the host's network") { host.sessionConfig != null }
        assertEquals("$net.1", host.sessionConfig!!.star!!.hostIp)
        // joinWith lets a test change the host's configuration before the rider joins; the
        // wrong-key test swaps the key this way.
        val rider = start(IntercomService.ACTION_START_CLIENT, joinWith(host.sessionConfig!!))
        // Each side must list exactly one rider, the other side.
        waitFor("both riders") { host.getRiders().size == 1 && rider.getRiders().size == 1 }
        return host to rider
    }

    @Test
    fun riderHearsTheHostUntilMutedAndLeaves() {
        val (host, rider) = session { it }
        assertTrue(host.getRiders().single().name.startsWith("Rider-"))
        // The rider lists the host with the host service object's identity hash as node id.
        assertEquals(System.identityHashCode(host), rider.getRiders().single().nodeId)

        // 52 frames of tone: the voice gate opens on the third, so 50 are sent, and all arrive.
        hostMic.toneFrames = 52
        waitFor("50 frames at the rider") { logCount("Audio decrypted") == 50 }
        assertEquals(50, logCount("Audio encrypted and sent"))
        waitFor("the tone at the rider's speaker") { Speaker.heard.isNotEmpty() }
        // 160 samples, one 10 ms frame at the 16 kHz rate the Mic's sine uses.
        assertEquals(160, Speaker.heard.first())

        host.toggleMute()
        hostMic.toneFrames = 52
        waitFor("the tone to pass") { hostMic.toneFrames == 0 }
        // After all 52 frames have played, 200 ms more lets packets in flight arrive; the count
        // must still be the 50 from before muting.
        Thread.sleep(200)
        assertEquals(50, logCount("Audio decrypted"))
        assertTrue(host.getMetrics().isMuted)

        // services[1] is the rider's controller, started second; startId 2 follows its first
        // start.
        services[1].withIntent(Intent(IntercomService.ACTION_STOP)).startCommand(0, 2)
        waitFor("the host's list without the rider") { host.getRiders().isEmpty() }
    }

    /** A second rider, at an address of its own, joined to [host]. */
    private fun secondRider(host: IntercomService): IntercomService {
        // Stays set until tearDown clears it, so this rider takes $net.3.
        System.setProperty("velvira.intercom.client", "$net.3")
        val rider = start(IntercomService.ACTION_START_CLIENT, host.sessionConfig!!)
        waitFor("the second rider") { host.getRiders().size == 2 && rider.getRiders().size == 1 }
        return rider
    }

    @Test
    fun hostListsEachRiderAtItsOwnAddress() {
        val (host, _) = session { it }
        secondRider(host)

        // The host keeps each rider at its own address.
        assertEquals(setOf("$net.2", "$net.3"), host.getRiders().map { it.ipAddress }.toSet())
    }

    @Test
    fun secondRiderHearsTheHostToo() {
        val (host, _) = session { it }
        secondRider(host)

        hostMic.toneFrames = 52
        waitFor("50 frames at each rider") { logCount("Audio decrypted") == 100 }
        // 100 sends for 50 frames: the host encrypts and sends each frame once per rider.
        assertEquals(100, logCount("Audio encrypted and sent"))
    }

    @Test
    fun wrongSessionKeyIsRefused() {
        // The public key of a fresh host engine, Base64 without line breaks, given to the rider in
        // place of the host's key.
        val otherKey = Base64.encodeToString(CryptoEngine().apply { initialize(isHost = true) }.getPublicKey(), Base64.NO_WRAP)
        session { it.copy(crypto = CryptoConfig(otherKey)) }

        hostMic.toneFrames = 52
        // All 50 packets reach the rider and fail decryption, so none is played.
        waitFor("50 frames refused") { logCount("Failed to decrypt audio") == 50 }
        assertEquals(0, logCount("Audio decrypted"))
        assertTrue(Speaker.heard.isEmpty())
    }

    /** A mesh engine started, and a peer found by its subscription; returns the engine and its request for the peer's link. */
    private fun meshPeer(publishes: Boolean): Pair<MeshNetworkEngine, ConnectivityManager.NetworkCallback> {
        // Set before the engine starts, because AwareManager's publish reads it when called.
        AwareManager.publishes = publishes
        val context = RuntimeEnvironment.getApplication()
        val engine = MeshNetworkEngine(context, SessionConfig(mode = "MESH", groupId = "ride", crypto = CryptoConfig(""), codec = CodecConfig())).also { meshes += it }
        runBlocking { engine.startAsHost() }
        // subscription is non-null only if the engine subscribed while starting; the peer has
        // handle 7 and no service info or filter.
        AwareManager.subscription!!.onServiceDiscovered(PeerHandle(7), ByteArray(0), emptyList())
        // Exactly one network request must have been registered for that peer.
        return engine to shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()
    }

    private val meshPacket = RTPPacket(sequenceNumber = 1, timestamp = 160, ssrc = 42, payload = ByteArray(20) { it.toByte() })

    @Test
    @Config(shadows = [AwareManager::class])
    fun meshPeerFoundBeforePublishingStartsIsAskedForOnTheSubscription() {
        meshPeer(publishes = false)

        // Reads ShadowConnectivityManager's private static registry by reflection to reach the
        // NetworkRequest.
        val registrations = ReflectionHelpers.getStaticField<Map<*, *>>(ShadowConnectivityManager::class.java, "networkCallbacks")
        val request = ReflectionHelpers.getField<NetworkRequest>(registrations.values.single(), "request")
        val specifier = request.networkSpecifier as WifiAwareNetworkSpecifier
        // Session 3 is the subscription, so the request was built on it, not on the absent
        // publication, with this side as initiator.
        assertEquals(3, specifier.sessionId)
        assertEquals(WifiAwareManager.WIFI_AWARE_DATA_PATH_ROLE_INITIATOR, specifier.role)
    }

    @Test
    @Config(shadows = [AwareManager::class])
    fun meshAudioSentToTheMeshPortArrives() {
        val (engine, link) = meshPeer(publishes = true)
        val heard = CountDownLatch(1)
        engine.onAudioReceived = { if (it == meshPacket) heard.countDown() }
        // Reports the peer's link as up.
        link.onAvailable(ShadowNetwork.newInstance(7))

        val bytes = meshPacket.toBytes()
        DatagramSocket().use { peer ->
            waitFor("the packet at port 8765") {
                // Resent every round, for up to 10 s, because a datagram sent before the engine
                // listens on port 8765 is lost.
                peer.send(DatagramPacket(bytes, bytes.size, InetAddress.getLoopbackAddress(), 8765))
                heard.await(50, TimeUnit.MILLISECONDS)
            }
        }
    }

    @Test
    @Config(shadows = [AwareManager::class])
    fun meshAudioGoesToThePeersAddress() {
        val (engine, link) = meshPeer(publishes = true)
        val network = ShadowNetwork.newInstance(7)
        link.onAvailable(network)
        val peerAddress = InetAddress.getByName("::1") as Inet6Address
        // The capabilities carry the peer's IPv6 address, here the loopback one the test socket
        // binds.
        link.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).setTransportInfo(WifiAwareNetworkInfo(peerAddress)) })

        DatagramSocket(null).use { peer ->
            peer.reuseAddress = true
            peer.bind(InetSocketAddress(peerAddress, 8765))
            // With a 50 ms timeout, a failed receive ends the round, so the packet is sent again.
            peer.soTimeout = 50
            val received = DatagramPacket(ByteArray(1500), 1500)
            waitFor("the packet at the peer") {
                engine.sendAudio(meshPacket)
                runCatching { peer.receive(received) }.isSuccess
            }
            // The received bytes, trimmed to the datagram's length, parse back to the packet that
            // was sent.
            assertEquals(meshPacket, RTPPacket.fromBytes(received.data.copyOf(received.length)))
        }
    }
}
