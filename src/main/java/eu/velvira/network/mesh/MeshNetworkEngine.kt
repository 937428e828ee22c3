/*
 * Runs a peer-to-peer voice transport over Wi-Fi Aware. It attaches to the Aware service, then
 * publishes and passively subscribes to one service name. For each peer that discovery reports, it
 * requests an Aware data-path network. Once that network is available, a UDP socket on the shared
 * port is bound to it, and a coroutine feeds received RTP packets to onAudioReceived, while
 * onCapabilitiesChanged records the peer address that sendAudio needs. Per-peer state sits in four
 * concurrent maps keyed by PeerHandle, cleared when the link is lost or in stop, which also closes
 * the sessions and cancels the coroutine scope.
 */
package eu.velvira.network.mesh

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.aware.AttachCallback
import android.net.wifi.aware.DiscoverySession
import android.net.wifi.aware.DiscoverySessionCallback
import android.net.wifi.aware.PeerHandle
import android.net.wifi.aware.PublishConfig
import android.net.wifi.aware.PublishDiscoverySession
import android.net.wifi.aware.SubscribeConfig
import android.net.wifi.aware.SubscribeDiscoverySession
import android.net.wifi.aware.WifiAwareManager
import android.net.wifi.aware.WifiAwareNetworkInfo
import android.net.wifi.aware.WifiAwareNetworkSpecifier
import android.net.wifi.aware.WifiAwareSession
import android.os.Build
import eu.velvira.data.RTPPacket
import eu.velvira.data.SessionConfig
import eu.velvira.network.ConnectionState
import eu.velvira.network.NetworkEngine
import eu.velvira.network.NetworkStats
import eu.velvira.network.RiderInfo
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.util.Logger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Mesh network implementation using Wi-Fi Aware (NAN)
 * Creates peer-to-peer connections without requiring infrastructure
 */
class MeshNetworkEngine(
    private val context: Context,
    private val config: SessionConfig
) : NetworkEngine {
    
    /**
     * onAudioReceived is called from the IO coroutine reading each peer socket, and the other two
     * from system callbacks, so handlers should not assume they run on one thread.
     */
    override var onAudioReceived: ((RTPPacket) -> Unit)? = null
    override var onConnectionStateChanged: ((ConnectionState) -> Unit)? = null
    override var onRiderListUpdated: ((List<RiderInfo>) -> Unit)? = null
    
    /**
     * The safe cast yields null where the service does not exist, so availability checks report
     * false instead of throwing.
     */
    private val wifiAwareManager by lazy {
        context.getSystemService(Context.WIFI_AWARE_SERVICE) as? WifiAwareManager
    }
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    
    /**
     * These are filled in asynchronously by the attach and discovery callbacks and stay null until
     * those fire; stop closes and clears them.
     */
    private var awareSession: WifiAwareSession? = null
    private var publishSession: PublishDiscoverySession? = null
    private var subscribeSession: SubscribeDiscoverySession? = null
    
    /**
     * A peer can sit in peerNetworks and discoveredPeers before its socket exists, and in
     * peerSockets before its address arrives; sendAudio only reaches peers present in both
     * peerSockets and peerAddresses.
     */
    private val peerNetworks = ConcurrentHashMap<PeerHandle, Network>()
    private val peerSockets = ConcurrentHashMap<PeerHandle, DatagramSocket>()
    private val peerAddresses = ConcurrentHashMap<PeerHandle, Inet6Address>()
    private val discoveredPeers = ConcurrentHashMap<PeerHandle, RiderInfo>()
    
    /**
     * Set before attaching and cleared first in stop; the receive loops and sendAudio check it.
     */
    private var isRunning = false
    
    // Statistics
    private var packetsSent = 0
    private var packetsReceived = 0
    /**
     * Counts both receive errors and failed sends, yet getStatistics divides it by packetsSent
     * alone.
     */
    private var packetsDropped = 0
    
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    companion object {
        private const val SERVICE_NAME = "velvira_intercom"
        // Used as the local bind port for every peer socket, as the destination port of every
        // send, and as the port the publisher names in its network specifier.
        private const val PORT = 8765
        // A datagram longer than this is cut to this size by receive.
        private const val MAX_PACKET_SIZE = 1500
    }
    
    /**
     * Check if Wi-Fi Aware is available
     */
    fun isWifiAwareAvailable(): Boolean {
        // Comparing with true maps a missing manager (null) to false.
        return wifiAwareManager?.isAvailable == true
    }
    
    /**
     * Initialize mesh network with Wi-Fi Aware
     */
    override suspend fun startAsHost() {
        // Returns before isRunning is set, so a later sendAudio call does nothing.
        if (!isWifiAwareAvailable()) {
            Logger.e("Wi-Fi Aware not available on this device", null)
            onConnectionStateChanged?.invoke(ConnectionState.ERROR)
            return
        }
        
        Logger.i("Starting MESH network as host")
        // Set before attaching because attach completes later through a callback.
        isRunning = true
        
        try {
            // The catch only sees synchronous failures; an asynchronous attach failure arrives in
            // onAttachFailed instead.
            attachToWifiAware()
        } catch (e: Exception) {
            Logger.e("Failed to start MESH network", e)
            onConnectionStateChanged?.invoke(ConnectionState.ERROR)
        }
    }
    
    /**
     * Join mesh network (same as startAsHost on Android)
     */
    override suspend fun startAsClient() {
        // Every device both publishes and subscribes, so host and client need no different roles.
        startAsHost()
    }
    
    private fun attachToWifiAware() {
        val attachCallback = object : AttachCallback() {
            override fun onAttached(session: WifiAwareSession) {
                Logger.i("Wi-Fi Aware session attached")
                awareSession = session
                
                // Start publishing and subscribing
                publishService(session)
                subscribeToService(session)
                
                // CONNECTED is reported once the attach succeeds, before publish or subscribe has
                // started or any peer is found.
                onConnectionStateChanged?.invoke(ConnectionState.CONNECTED)
            }
            
            override fun onAttachFailed() {
                Logger.e("Wi-Fi Aware attach failed", null)
                onConnectionStateChanged?.invoke(ConnectionState.ERROR)
            }
        }
        
        // With a null handler, the attach callbacks run on the main thread's looper.
        wifiAwareManager?.attach(attachCallback, null)
    }
    
    private fun publishService(session: WifiAwareSession) {
        // An unsolicited publish announces the service on its own, so the passive subscribe on the
        // other device can hear it without transmitting.
        val publishConfig = PublishConfig.Builder()
            .setServiceName(SERVICE_NAME)
            .setPublishType(PublishConfig.PUBLISH_TYPE_UNSOLICITED)
            .build()
        
        val publishCallback = object : DiscoverySessionCallback() {
            override fun onPublishStarted(session: PublishDiscoverySession) {
                Logger.i("MESH publish started")
                publishSession = session
            }
            
            override fun onServiceDiscovered(
                peerHandle: PeerHandle,
                serviceSpecificInfo: ByteArray,
                matchFilter: List<ByteArray>
            ) {
                Logger.i("Service discovered from peer")
                // publishSession is only set in onPublishStarted; a discovery reported before that
                // is dropped by the elvis return.
                handlePeerDiscovered(peerHandle, publishSession ?: return)
            }
        }
        
        session.publish(publishConfig, publishCallback, null)
    }
    
    private fun subscribeToService(session: WifiAwareSession) {
        val subscribeConfig = SubscribeConfig.Builder()
            .setServiceName(SERVICE_NAME)
            .setSubscribeType(SubscribeConfig.SUBSCRIBE_TYPE_PASSIVE)
            .build()
        
        val subscribeCallback = object : DiscoverySessionCallback() {
            override fun onSubscribeStarted(session: SubscribeDiscoverySession) {
                Logger.i("MESH subscribe started")
                subscribeSession = session
            }
            
            override fun onServiceDiscovered(
                peerHandle: PeerHandle,
                serviceSpecificInfo: ByteArray,
                matchFilter: List<ByteArray>
            ) {
                Logger.i("Peer discovered via subscription")
                handlePeerDiscovered(peerHandle, subscribeSession ?: return)
            }
        }
        
        session.subscribe(subscribeConfig, subscribeCallback, null)
    }
    
    /**
     * The specifier must be built on the same discovery session that reported the peer. Both sides
     * must derive the same passphrase, here from config.mesh?.serviceName or the fixed fallback.
     */
    private fun handlePeerDiscovered(peerHandle: PeerHandle, session: DiscoverySession) {
        // Create network specifier for this peer, on the discovery session that found it
        val networkSpecifier = WifiAwareNetworkSpecifier.Builder(
            session,
            peerHandle
        )
            .setPskPassphrase(config.mesh?.serviceName ?: "velvira_mesh")
            // Only the publisher (the responder) may name the port
            .apply { if (session is PublishDiscoverySession) setPort(PORT) }
            .build()
        
        // Each call files a separate request whose callback captures this peerHandle, so all of
        // its events update only that peer's map entries.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            .setNetworkSpecifier(networkSpecifier)
            .build()
        
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // The socket is set up in a coroutine, so the rider is added to the list and announced
            // before its socket exists.
            override fun onAvailable(network: Network) {
                Logger.i("Network connection established to peer")
                peerNetworks[peerHandle] = network
                
                // Setup socket for this peer
                scope.launch {
                    setupPeerSocket(peerHandle, network)
                }
                
                // Add to discovered peers
                val riderInfo = RiderInfo(
                    nodeId = peerHandle.hashCode(),
                    name = "Rider ${peerHandle.hashCode() % 1000}",
                    ssrc = peerHandle.hashCode()
                )
                discoveredPeers[peerHandle] = riderInfo
                
                // Notify rider list update
                notifyRiderListUpdate()
            }
            
            // On API levels below 29 no address is ever recorded, so sendAudio finds no
            // destination for that peer.
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // The peer's link-local IPv6 address, as the data path reports it (API 29 on)
                if (Build.VERSION.SDK_INT >= 29) {
                    (networkCapabilities.transportInfo as? WifiAwareNetworkInfo)?.peerIpv6Addr?.let { peerAddresses[peerHandle] = it }
                }
            }
            
            // Closing the socket makes the pending receive in its loop throw, and the loop then
            // exits because the socket is closed.
            override fun onLost(network: Network) {
                Logger.i("Network connection lost to peer")
                peerNetworks.remove(peerHandle)
                peerSockets.remove(peerHandle)?.close()
                peerAddresses.remove(peerHandle)
                discoveredPeers.remove(peerHandle)
                notifyRiderListUpdate()
            }
        }
        
        connectivityManager.requestNetwork(networkRequest, networkCallback)
    }
    
    private suspend fun setupPeerSocket(peerHandle: PeerHandle, network: Network) {
        try {
            // Bound to the port that peers send to; each peer's socket shares it
            val socket = DatagramSocket(null).apply { reuseAddress = true; bind(InetSocketAddress(PORT)) }
            // Ties the socket's traffic to this peer's Aware network rather than the default
            // route.
            network.bindSocket(socket)
            // Stored only after both bind steps succeed; on an exception the peer keeps no socket,
            // and so gets no sends and no receive loop.
            peerSockets[peerHandle] = socket
            
            // Start receiving on this socket
            scope.launch {
                listenForPackets(socket)
            }
            
            Logger.i("Socket setup complete for peer")
        } catch (e: Exception) {
            Logger.e("Failed to setup peer socket", e)
        }
    }
    
    /**
     * One loop runs per peer socket and reuses a single buffer. Copying out packet.length bytes (a
     * 172-byte datagram yields a 172-byte array) keeps each RTPPacket from seeing the next
     * receive's data.
     */
    private suspend fun listenForPackets(socket: DatagramSocket) {
        val buffer = ByteArray(MAX_PACKET_SIZE)
        
        while (isRunning && !socket.isClosed) {
            try {
                val packet = DatagramPacket(buffer, buffer.size)
                socket.receive(packet)
                
                val packetData = packet.data.copyOf(packet.length)
                val rtpPacket = RTPPacket.fromBytes(packetData)
                
                packetsReceived++
                onAudioReceived?.invoke(rtpPacket)
            } catch (e: Exception) {
                // After stop, a closed socket throws here; since isRunning is false by then, this
                // is neither logged nor counted as a drop.
                if (isRunning) {
                    Logger.e("Error receiving packet", e)
                    packetsDropped++
                }
            }
        }
    }
    
    /**
     * The packet is serialized once and the same bytes go to every peer that has both a socket and
     * a known address.
     */
    override fun sendAudio(packet: RTPPacket) {
        if (!isRunning) return
        
        val packetData = packet.toBytes()
        
        // Send through every peer socket
        peerSockets.forEach { (peerHandle, socket) ->
            try {
                // Link-local IPv6 address of the peer
                val address = getNetworkAddresses(peerHandle)
                address.forEach { addr ->
                    val datagramPacket = DatagramPacket(
                        packetData,
                        packetData.size,
                        addr,
                        PORT
                    )
                    socket.send(datagramPacket)
                }
                // Counted once per peer socket, even when no address is known. With three sockets
                // and two known addresses, packetsSent rises by 3 while two datagrams leave.
                packetsSent++
            } catch (e: Exception) {
                Logger.e("Failed to send audio to peer", e)
                packetsDropped++
            }
        }
    }
    
    /**
     * Only logs the message type; nothing is sent to peers.
     */
    override fun sendControl(message: ControlMessage) {
        Logger.d("MESH control message: ${message.type}")
    }
    
    /**
     * Returns an empty list or one address.
     */
    private fun getNetworkAddresses(peerHandle: PeerHandle): List<Inet6Address> {
        // Known once the peer's data path has reported it
        return listOfNotNull(peerAddresses[peerHandle])
    }
    
    private fun notifyRiderListUpdate() {
        // Takes a snapshot so listeners get a fixed list while callbacks keep changing the map.
        val riders = discoveredPeers.values.toList()
        onRiderListUpdated?.invoke(riders)
        Logger.i("MESH network has ${riders.size} connected riders")
    }
    
    override fun getStatistics(): NetworkStats {
        // Counts every peer with an available network, including ones whose socket or address is
        // not ready yet.
        val activeConnections = discoveredPeers.size
        
        return NetworkStats(
            mode = "MESH (Wi-Fi Aware)",
            packetsSent = packetsSent.toLong(),
            packetsReceived = packetsReceived.toLong(),
            packetLossPercent = if (packetsSent > 0) {
                (packetsDropped.toFloat() / packetsSent) * 100
            } else 0f,
            jitterMs = 0f,
            connectedRiders = activeConnections
        )
    }
    
    override fun stop() {
        Logger.i("Stopping MESH network engine")
        // Cleared before the sockets close, so the errors this raises in the receive loops are not
        // logged or counted.
        isRunning = false
        
        // Close all sockets
        peerSockets.values.forEach { it.close() }
        peerSockets.clear()
        peerNetworks.clear()
        peerAddresses.clear()
        
        // Stop discovery sessions
        publishSession?.close()
        subscribeSession?.close()
        awareSession?.close()
        
        publishSession = null
        subscribeSession = null
        awareSession = null
        
        discoveredPeers.clear()
        // After cancel, this scope starts no new coroutines, so a later network callback cannot
        // set up sockets.
        scope.cancel()
        
        onConnectionStateChanged?.invoke(ConnectionState.DISCONNECTED)
    }
}
