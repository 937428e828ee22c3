/*
 * Runs the host end of a star-shaped intercom over an Android local-only hotspot. start asks the
 * system for the hotspot, binds a control socket on UDP 40100 and an audio socket on 40200, builds
 * the SessionConfig that riders need to join, and launches two receive loops on the IO dispatcher.
 * Any address that sends a control datagram becomes a client, and control payloads go through one
 * shared ControlMessageHandler whose rider list is pushed to onRiderListChanged. Incoming audio is
 * decoded for onAudioReceived and relayed unchanged to every other client, while sendAudio and
 * sendControl broadcast the host's own packets. stop clears running before closing the sockets; it
 * is called directly or when the system ends the hotspot.
 */
package eu.velvira.network.star

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import eu.velvira.data.CodecConfig
import eu.velvira.data.CryptoConfig
import eu.velvira.data.RTPPacket
import eu.velvira.data.SessionConfig
import eu.velvira.data.StarConfig
import eu.velvira.network.RiderInfo
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.network.ctrl.ControlMessageHandler
import eu.velvira.util.Logger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * [publicKey] is the host's key-exchange public key (Base64), handed to joining riders in the session config.
 */
class LOHSHost(private val context: Context, private val publicKey: String) {
    
    /**
     * Taken from the application context so that the service does not hold on to an Activity
     * passed in as context.
     */
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Kept while the hotspot is up; closing it asks the system to tear the hotspot down, which is
     * why both the socket error path and stop close it.
     */
    private var hotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null
    private var ctrlSocket: DatagramSocket? = null
    private var audioSocket: DatagramSocket? = null
    /**
     * Keyed by the sender address of control datagrams; the audio loop, sendAudio and sendControl
     * send to every key. Concurrent because the control loop adds entries on an IO thread while
     * other threads iterate over it.
     */
    private val clients = ConcurrentHashMap<InetAddress, ClientInfo>()
    /**
     * Maps a rider's nodeId to the address its last handled control message came from, so the
     * rider list can show an IP.
     */
    private val riderAddresses = ConcurrentHashMap<Int, InetAddress>()
    /**
     * SupervisorJob keeps a failure in one loop from cancelling the other; both loops run here on
     * the IO dispatcher because receive blocks.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Written by start and stop on the calling thread and read by the IO loops; volatile makes the
     * change visible so each loop stops after its current receive.
     */
    @Volatile
    private var running = false
    
    // Stateful Control Message Handler
    private val controlHandler = ControlMessageHandler()
    
    // Callback to expose state changes to UI
    var onRiderListChanged: ((List<eu.velvira.network.RiderInfo>) -> Unit)? = null
    
    /**
     * joinTime is wall-clock milliseconds at the first control datagram from address.
     */
    data class ClientInfo(
        val address: InetAddress,
        val joinTime: Long
    )
    
    /**
     * Both callbacks arrive on the main thread through the main-looper Handler, so socket binding
     * and onReady run there too. onError is reached either when the hotspot fails or when socket
     * setup throws.
     */
    fun start(onReady: (SessionConfig) -> Unit, onError: (String) -> Unit) {
        wifiManager.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
            override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                hotspotReservation = reservation
                
                // Extract SSID and password
                val (ssid, password) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android R on, the reservation exposes a SoftApConfiguration; older
                    // releases only offer the deprecated WifiConfiguration, which may be null.
                    val config = reservation.softApConfiguration
                    val extractedSsid = config.ssid ?: "AndroidHotspot"
                    // A missing passphrase is replaced by a random one, which goes into the
                    // session config.
                    val extractedPassword = config.passphrase ?: generatePassword()
                    extractedSsid to extractedPassword
                } else {
                    @Suppress("DEPRECATION")
                    val config = reservation.wifiConfiguration
                    val extractedSsid = config?.SSID ?: "AndroidHotspot"
                    val extractedPassword = config?.preSharedKey ?: generatePassword()
                    extractedSsid to extractedPassword
                }
                
                Logger.i("Local Only Hotspot started - SSID: $ssid")
                
                // Start sockets
                try {
                    // The system property velvira.intercom.host names another address than the hotspot's
                    // (e.g. 127.0.0.1 for a session on one machine); the sockets then bind to it alone.
                    val bindAddress = System.getProperty("velvira.intercom.host")?.let(InetAddress::getByName)
                    // A null bindAddress binds the wildcard address, so the socket accepts
                    // datagrams on every interface; a port already in use throws and lands in the
                    // catch below.
                    ctrlSocket = DatagramSocket(40100, bindAddress)
                    audioSocket = DatagramSocket(40200, bindAddress)
                    
                    // Create session config
                    val sessionConfig = SessionConfig(
                        mode = "STAR",
                        groupId = "ride-${System.currentTimeMillis()}",
                        crypto = CryptoConfig(
                            publicKey = generatePublicKey()
                        ),
                        star = StarConfig(
                            ssid = ssid,
                            password = password,
                            cipher = "WPA2",
                            hostIp = bindAddress?.hostAddress ?: hotspotAddress(),
                            ctrlPort = 40100,
                            audioPort = 40200
                        ),
                        codec = CodecConfig(
                            sampleRate = 16000,
                            bitrate = 64000,
                            frameMs = 10,
                            fec = true
                        )
                    )
                    
                    // running must be true before the loops start, because each loop checks it
                    // first and would exit at once otherwise.
                    running = true
                    startControlListener()
                    startAudioForwarder()
                    
                    // Reached only after both sockets are bound and the loops are launched, so
                    // riders given this config can reach the host.
                    onReady(sessionConfig)
                } catch (e: Exception) {
                    Logger.e("Failed to start sockets", e)
                    // Undoes everything acquired so far, including the hotspot. hotspotAddress
                    // throwing because no interface matched also ends up here.
                    running = false
                    ctrlSocket?.close()
                    ctrlSocket = null
                    audioSocket?.close()
                    audioSocket = null
                    hotspotReservation?.close()
                    hotspotReservation = null
                    onError("Failed to start network: ${e.message}")
                }
            }
            
            override fun onStopped() {
                Logger.i("Local Only Hotspot stopped")
                // When the system ends the hotspot, the sockets and loops are shut down as well.
                stop()
            }
            
            override fun onFailed(reason: Int) {
                val errorMsg = when (reason) {
                    ERROR_NO_CHANNEL -> "No channel available"
                    ERROR_GENERIC -> "Generic error"
                    ERROR_INCOMPATIBLE_MODE -> "Incompatible mode"
                    ERROR_TETHERING_DISALLOWED -> "Tethering not allowed"
                    else -> "Unknown error: $reason"
                }
                Logger.e("Failed to start Local Only Hotspot: $errorMsg")
                onError(errorMsg)
            }
        }, Handler(Looper.getMainLooper()))
    }
    
    /**
     * Draws 8 characters from a 36-symbol alphabet, so there are 36^8 possible passwords.
     */
    private fun generatePassword(): String {
        // Generate a random 8-character password
        val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        return (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }
    
    /**
     * The hotspot's IPv4 address: the private one on an interface that is up and carries none of the
     * phone's own networks (Wi-Fi, mobile data), which the connectivity service lists.
     */
    private fun hotspotAddress(): String {
        // Interfaces reported by the connectivity service belong to the phone's own links;
        // whatever up interface is left with a private IPv4 address is taken as the hotspot. first
        // throws NoSuchElementException when nothing matches.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        val ownInterfaces = connectivity.allNetworks.mapNotNull { connectivity.getLinkProperties(it)?.interfaceName }
        return NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && it.name !in ownInterfaces }
            .flatMap { it.inetAddresses.toList() }
            .first { it is Inet4Address && it.isSiteLocalAddress }.hostAddress
    }
    
    /**
     * Returns the key given to the constructor; no key is generated here.
     */
    private fun generatePublicKey(): String {
        return publicKey
    }
    
    private fun startControlListener() {
        scope.launch {
            // One buffer is reused for every receive; handleControlMessage copies the bytes it
            // needs before the next receive overwrites them. Datagrams longer than 1024 bytes are
            // truncated.
            val buffer = ByteArray(1024)
            Logger.d("Control listener started")
            
            while (running) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    // Blocks until a datagram arrives. Closing the socket in stop makes it throw,
                    // and because running is then false the error is not logged and the loop
                    // exits.
                    ctrlSocket?.receive(packet)
                    
                    handleControlMessage(packet)
                } catch (e: Exception) {
                    if (running) {
                        Logger.e("Control listener error", e)
                    }
                }
            }
            
            Logger.d("Control listener stopped")
        }
    }
    
    private fun startAudioForwarder() {
        scope.launch {
            val buffer = ByteArray(2048)
            Logger.d("Audio forwarder started")
            
            while (running) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    // Blocks like the control receive; stop ends the loop the same way.
                    audioSocket?.receive(packet)
                    
                    val sourceAddress = packet.address
                    // Copied to the datagram length so that decoding sees only this datagram and
                    // not leftovers from a longer earlier one in the shared buffer.
                    val audioData = packet.data.copyOf(packet.length)
                    
                    // Deliver to the local listener
                    val rtpPacket = deserializeRTPPacket(audioData)
                    // Decoding throws on datagrams shorter than 20 bytes; the catch then logs the
                    // error and that datagram is neither delivered nor forwarded.
                    onAudioReceived?.invoke(rtpPacket, sourceAddress)
                    
                    // Also forward to all other clients
                    clients.keys.forEach { clientAddress ->
                        if (clientAddress != sourceAddress) {
                            // The original bytes are relayed without re-encoding, to port 40200 at
                            // each client address learned from control traffic. The send is
                            // synchronous, so the shared buffer is not overwritten until every
                            // copy has gone out.
                            val forwardPacket = DatagramPacket(
                                packet.data,
                                packet.length,
                                clientAddress,
                                40200
                            )
                            audioSocket?.send(forwardPacket)
                        }
                    }
                } catch (e: Exception) {
                    if (running) {
                        Logger.e("Audio forwarder error", e)
                    }
                }
            }
            
            Logger.d("Audio forwarder stopped")
        }
    }
    
    /**
     * Called on an IO thread from the audio loop, not on the main thread.
     */
    var onAudioReceived: ((RTPPacket, InetAddress) -> Unit)? = null
    var onControlReceived: ((ControlMessage, InetAddress) -> Unit)? = null
    
    private fun handleControlMessage(packet: DatagramPacket) {
        val sourceAddress = packet.address
        
        // Track new clients
        if (!clients.containsKey(sourceAddress)) {
            // Registration happens before parsing, so even an address whose message fails to parse
            // starts receiving relayed audio and broadcasts.
            clients[sourceAddress] = ClientInfo(sourceAddress, System.currentTimeMillis())
            Logger.i("New client joined: $sourceAddress (total: ${clients.size})")
        }
        
        // Parse control message
        try {
            val messageBytes = packet.data.copyOfRange(0, packet.length)
            
            // Handle through stateful ControlMessageHandler
            val handled = controlHandler.handleMessage(messageBytes)
            
            if (handled) {
                Logger.d("Control message handled successfully from $sourceAddress")
                // lastMessage is read right after a successful handleMessage; both loops share the
                // one handler, which is only touched by the control loop.
                controlHandler.lastMessage?.let {
                    riderAddresses[it.nodeId] = sourceAddress
                    onControlReceived?.invoke(it, sourceAddress)
                }
                
                // Convert ctrl.RiderInfo to network.RiderInfo for UI
                val riderInfoList = controlHandler.getRiders().map { rider ->
                    eu.velvira.network.RiderInfo(
                        nodeId = rider.nodeId,
                        name = rider.name,
                        ssrc = 0,
                        ipAddress = riderAddresses[rider.nodeId]?.hostAddress,
                        joinTime = rider.lastSeen
                    )
                }
                // Each handled message republishes the whole rider list, with ssrc fixed at 0 and
                // joinTime taken from the rider's lastSeen; the callback runs on an IO thread.
                onRiderListChanged?.invoke(riderInfoList)
            } else {
                Logger.w("Failed to handle control message from $sourceAddress")
            }
            
        } catch (e: Exception) {
            Logger.e("Error handling control message", e)
        }
    }
    
    /**
     * The packet is encoded once and the same bytes go to every client. A send that throws ends
     * the loop, so clients later in the iteration miss this packet.
     */
    fun sendAudio(packet: RTPPacket) {
        if (!running) return
        
        try {
            val data = serializeRTPPacket(packet)
            clients.keys.forEach { clientAddress ->
                val datagram = DatagramPacket(data, data.size, clientAddress, 40200)
                audioSocket?.send(datagram)
            }
        } catch (e: Exception) {
            Logger.e("Error sending audio to clients", e)
        }
    }
    
    fun sendControl(message: ControlMessage) {
        if (!running) return
        
        try {
            // Encoded as JSON text; datagrams over 1024 bytes would be cut short by a receiver
            // that reads into a buffer of the control loop's size.
            val jsonMessage = Json.encodeToString(
                ControlMessage.serializer(),
                message
            )
            val data = jsonMessage.toByteArray()
            
            clients.keys.forEach { clientAddress ->
                val datagram = DatagramPacket(data, data.size, clientAddress, 40100)
                ctrlSocket?.send(datagram)
            }
        } catch (e: Exception) {
            Logger.e("Error sending control to clients", e)
        }
    }
    
    fun getClientCount(): Int = clients.size
    
    /**
     * Big-endian layout: version in the top two bits of byte 0, payload type, 16-bit sequence,
     * then 32-bit timestamp, ssrc and sender node ID, and ttl at byte 16; bytes 17 to 19 stay
     * zero. For example, version 2 gives byte 0 = 0x80, and sequence 0x1234 gives bytes 2 and 3 =
     * 0x12, 0x34.
     */
    private fun serializeRTPPacket(packet: RTPPacket): ByteArray {
        // 20-byte header followed by the payload
        val header = ByteArray(20)
        header[0] = ((packet.version.toInt() shl 6) or 0).toByte()
        header[1] = packet.payloadType
        header[2] = (packet.sequenceNumber.toInt() shr 8).toByte()
        header[3] = packet.sequenceNumber.toByte()
        header[4] = (packet.timestamp shr 24).toByte()
        header[5] = (packet.timestamp shr 16).toByte()
        header[6] = (packet.timestamp shr 8).toByte()
        header[7] = packet.timestamp.toByte()
        header[8] = (packet.ssrc shr 24).toByte()
        header[9] = (packet.ssrc shr 16).toByte()
        header[10] = (packet.ssrc shr 8).toByte()
        header[11] = packet.ssrc.toByte()
        header[12] = (packet.senderNodeID shr 24).toByte()
        header[13] = (packet.senderNodeID shr 16).toByte()
        header[14] = (packet.senderNodeID shr 8).toByte()
        header[15] = packet.senderNodeID.toByte()
        header[16] = packet.ttl
        
        return header + packet.payload
    }
    
    /**
     * Reverses serializeRTPPacket. Each byte is masked with 0xFF before shifting so that sign
     * extension cannot spill into the higher bits; infix and/shl evaluate left to right. For
     * example, bytes 0x12, 0x34 give sequence 0x1234.
     */
    private fun deserializeRTPPacket(data: ByteArray): RTPPacket {
        if (data.size < 20) {
            throw IllegalArgumentException("Packet too small: ${data.size}")
        }
        
        return RTPPacket(
            version = ((data[0].toInt() shr 6) and 0x03).toByte(),
            payloadType = data[1],
            sequenceNumber = (((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)).toShort(),
            timestamp = ((data[4].toInt() and 0xFF shl 24) or
                    (data[5].toInt() and 0xFF shl 16) or
                    (data[6].toInt() and 0xFF shl 8) or
                    (data[7].toInt() and 0xFF)),
            ssrc = ((data[8].toInt() and 0xFF shl 24) or
                    (data[9].toInt() and 0xFF shl 16) or
                    (data[10].toInt() and 0xFF shl 8) or
                    (data[11].toInt() and 0xFF)),
            payload = data.copyOfRange(20, data.size),
            senderNodeID = ((data[12].toInt() and 0xFF shl 24) or
                    (data[13].toInt() and 0xFF shl 16) or
                    (data[14].toInt() and 0xFF shl 8) or
                    (data[15].toInt() and 0xFF)),
            ttl = data[16]
        )
    }
    
    /**
     * Clearing running before closing the sockets lets the blocked receives fail without being
     * logged as errors. Clearing clients stops any further broadcasts to riders from this session.
     */
    fun stop() {
        Logger.i("Stopping LOHSHost")
        running = false
        scope.cancel()
        ctrlSocket?.close()
        audioSocket?.close()
        hotspotReservation?.close()
        hotspotReservation = null
        clients.clear()
    }
}
