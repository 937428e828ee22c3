/*
 * Runs a voice session in a star layout, where this device either hosts through LOHSHost or joins
 * a host through LANClient, and presents both roles behind NetworkEngine. Callers set publicKey
 * and the callbacks, then call startAsHost or startAsClient. The role is stored in isHost, and
 * every later send, statistics query and stop goes to the matching component. Once the host
 * reports ready or the client connects, incoming audio is hooked so that each packet is counted in
 * the shared NetworkStatistics before it reaches onAudioReceived.
 */
package eu.velvira.network.star

import android.content.Context
import eu.velvira.data.RTPPacket
import eu.velvira.data.SessionConfig
import eu.velvira.network.ConnectionState
import eu.velvira.network.NetworkEngine
import eu.velvira.network.NetworkStatistics
import eu.velvira.network.NetworkStats
import eu.velvira.network.RiderInfo
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * STAR topology network engine
 */
class StarNetworkEngine(
    private val context: Context,
    private val config: SessionConfig
) : NetworkEngine {
    
    // Callbacks
    override var onAudioReceived: ((RTPPacket) -> Unit)? = null
    /**
     * This callback is not part of NetworkEngine. Both roles forward incoming control messages
     * here, and in the host role the second argument LOHSHost passes is dropped.
     */
    var onControlMessageReceived: ((ControlMessage) -> Unit)? = null

    /** This rider's key-exchange public key (Base64), set before starting. */
    var publicKey = ""
    /** The config the host shares with joining riders, once its network is ready. */
    var sessionConfig: SessionConfig? = null
    override var onConnectionStateChanged: ((ConnectionState) -> Unit)? = null
    override var onRiderListUpdated: ((List<RiderInfo>) -> Unit)? = null
    
    // Components
    private var lohsHost: LOHSHost? = null
    private var lanClient: LANClient? = null
    /**
     * Set by the start methods. It decides which of lohsHost or lanClient is used, so it must
     * match the start method that was called.
     */
    private var isHost = false
    /**
     * Sends run here as fire-and-forget coroutines. Once stop cancels this scope, later launches
     * never run their bodies, so sends after stop are dropped.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Written by send coroutines on IO threads and by the receive hooks, and read by
     * getStatistics.
     */
    private val networkStats = NetworkStatistics()
    
    /**
     * Rider-list and control callbacks are wired before start, so events that arrive during start
     * are forwarded. Audio is hooked only after onReady.
     */
    override suspend fun startAsHost() {
        isHost = true
        Logger.i("Starting STAR network as host")
        
        onConnectionStateChanged?.invoke(ConnectionState.CONNECTING)
        
        lohsHost = LOHSHost(context, publicKey).apply {
            onRiderListChanged = { onRiderListUpdated?.invoke(it) }
            onControlReceived = { message, _ -> onControlMessageReceived?.invoke(message) }
            // onReady publishes the host's config through this engine's sessionConfig, reports
            // CONNECTED and installs audio forwarding. onError reports ERROR but keeps lohsHost
            // set, so stop still tears it down.
            start(
                onReady = { sessionConfig ->
                    Logger.i("LOHS ready with config: $sessionConfig")
                    this@StarNetworkEngine.sessionConfig = sessionConfig
                    onConnectionStateChanged?.invoke(ConnectionState.CONNECTED)
                    setupHostAudioForwarding()
                },
                onError = { error ->
                    Logger.e("LOHS error: $error")
                    onConnectionStateChanged?.invoke(ConnectionState.ERROR)
                }
            )
        }
    }
    
    override suspend fun startAsClient() {
        isHost = false
        Logger.i("Starting STAR network as client")
        
        onConnectionStateChanged?.invoke(ConnectionState.CONNECTING)
        
        val starConfig = config.star
        // A missing star section ends the start with ERROR and leaves lanClient null. All later
        // sends and the peer count then treat the client as absent.
        if (starConfig == null) {
            Logger.e("No STAR configuration provided")
            onConnectionStateChanged?.invoke(ConnectionState.ERROR)
            return
        }
        
        // Assigned before connecting, since onConnected runs within connect and reads lanClient.
        lanClient = LANClient(context, config, publicKey)
        lanClient?.apply {
            onRiderListChanged = { onRiderListUpdated?.invoke(it) }
            onControlReceived = { onControlMessageReceived?.invoke(it) }
            connect(
                onConnected = {
                    Logger.i("LAN client connected")
                    onConnectionStateChanged?.invoke(ConnectionState.CONNECTED)
                    setupClientAudioReception()
                },
                onError = { error ->
                    Logger.e("LAN client error: $error")
                    onConnectionStateChanged?.invoke(ConnectionState.ERROR)
                }
            )
        }
    }
    
    /**
     * Returns immediately. A packet is recorded as sent only if the send call returned without
     * throwing. A failure is logged and never reaches the caller.
     */
    override fun sendAudio(packet: RTPPacket) {
        scope.launch {
            try {
                if (isHost) {
                    lohsHost?.sendAudio(packet)
                } else {
                    lanClient?.sendAudio(packet)
                }
                
                // Record sent packet
                networkStats.recordPacketSent(packet.payload.size, packet.senderNodeID)
                
            } catch (e: Exception) {
                Logger.e("Error sending audio", e)
            }
        }
    }
    
    override fun sendControl(message: ControlMessage) {
        scope.launch {
            try {
                if (isHost) {
                    lohsHost?.sendControl(message)
                } else {
                    lanClient?.sendControl(message)
                }
            } catch (e: Exception) {
                Logger.e("Error sending control message", e)
            }
        }
    }
    
    override fun getStatistics(): NetworkStats {
        val summary = networkStats.getSummary()
        
        // The host counts its clients. A client counts only its link to the host, so it reports 1
        // or 0.
        val connectedPeers = if (isHost) {
            lohsHost?.getClientCount() ?: 0
        } else {
            if (lanClient?.isConnected == true) 1 else 0
        }
        
        // Calculate bytes (assuming average packet size)
        val avgPacketSize = 320L
        // Byte totals are estimated from packet counts, not from real payload sizes. For example,
        // 1000 packets sent gives 1000 × 320 = 320000 bytes.
        val bytesSent = summary.packetsSent * avgPacketSize
        val bytesReceived = summary.packetsReceived * avgPacketSize
        
        return NetworkStats(
            mode = "STAR",
            bytesSent = bytesSent,
            bytesReceived = bytesReceived,
            packetsSent = summary.packetsSent,
            packetsReceived = summary.packetsReceived,
            latencyMs = summary.latencyMs,
            packetLossPercent = summary.packetLossPercent,
            jitterMs = summary.jitterMs,
            receiveBitrateKbps = summary.receiveBitrateKbps,
            sendBitrateKbps = summary.sendBitrateKbps,
            connectedRiders = connectedPeers
        )
    }
    
    /**
     * The scope is cancelled first, so queued sends do not reach a component that is being shut
     * down. Only the component for the current role is released. The statistics are then cleared
     * before DISCONNECTED is reported.
     */
    override fun stop() {
        Logger.i("Stopping STAR network engine")
        
        scope.cancel()
        
        if (isHost) {
            lohsHost?.stop()
            lohsHost = null
        } else {
            lanClient?.disconnect()
            lanClient = null
        }
        
        networkStats.reset()
        
        onConnectionStateChanged?.invoke(ConnectionState.DISCONNECTED)
    }
    
    private fun setupHostAudioForwarding() {
        // Each packet's sequence number, size and sender are recorded before it is forwarded. The
        // sender argument from LOHSHost is ignored.
        lohsHost?.onAudioReceived = { packet, _ ->
            // Record received packet
            networkStats.recordPacketReceived(
                packet.sequenceNumber, 
                packet.payload.size, 
                packet.senderNodeID
            )
            
            // Forward to callback
            onAudioReceived?.invoke(packet)
        }
    }
    
    private fun setupClientAudioReception() {
        // Same counting as the host hook, but LANClient delivers only the packet.
        lanClient?.onAudioReceived = { packet ->
            // Record received packet
            networkStats.recordPacketReceived(
                packet.sequenceNumber,
                packet.payload.size,
                packet.senderNodeID
            )
            
            // Forward to callback
            onAudioReceived?.invoke(packet)
        }
    }
}
