/*
 * Connects this rider to a host node over UDP, with one socket for JSON control messages and one
 * for audio packets, each bound to the same port number it sends to. connect binds both sockets,
 * sends a Hello and sets isConnected. It then starts two coroutine loops on the IO dispatcher,
 * which block in receive until isConnected turns false. Incoming control text goes through
 * ControlMessageHandler and then to onControlReceived and onRiderListChanged, and incoming audio
 * is decoded from a fixed 20-byte header plus payload and passed to onAudioReceived. disconnect
 * sends a Bye, clears the flag, cancels the scope and closes both sockets, which unblocks the
 * loops.
 */
package eu.velvira.network.star

import android.content.Context
import android.os.Build
import eu.velvira.data.RTPPacket
import eu.velvira.data.SessionConfig
import eu.velvira.network.RiderInfo
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.network.ctrl.ControlMessageHandler
import eu.velvira.util.Logger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.random.Random
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * LAN Client: UDP connection to host node.
 * Sends audio to host, receives audio from host.
 * [publicKey] is this rider's key-exchange public key (Base64), announced in the Hello.
 */
class LANClient(
    private val context: Context,
    private val config: SessionConfig,
    private val publicKey: String,
) {
    /**
     * Null until connect binds it, and null again after disconnect or a failed connect; sends and
     * receives use safe calls, so they do nothing while it is null.
     */
    private var ctrlSocket: DatagramSocket? = null
    private var audioSocket: DatagramSocket? = null
    private var hostAddress: InetAddress? = null
    /**
     * Defaults only; connect replaces both ports with the STAR configuration's values before
     * binding.
     */
    private var ctrlPort = 40100
    private var audioPort = 40200
    /**
     * Random per instance and sent in both Hello and Bye, so the host can match the two.
     */
    private val myNodeId = Random.nextInt()
    private val mySSRC = Random.nextInt()
    
    /**
     * SupervisorJob keeps one listener's failure from cancelling the other; after disconnect
     * cancels this scope, listeners launched by a later connect are cancelled at once.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val controlHandler = ControlMessageHandler()
    
    /**
     * Volatile because the listener loops on IO threads poll it to decide when to stop, while
     * connect and disconnect write it from the caller's thread.
     */
    @Volatile
    var isConnected = false
        private set
    
    /**
     * These callbacks are invoked on the listener coroutines' IO threads, not on the thread that
     * called connect.
     */
    var onAudioReceived: ((RTPPacket) -> Unit)? = null
    var onControlReceived: ((ControlMessage) -> Unit)? = null
    var onRiderListChanged: ((List<RiderInfo>) -> Unit)? = null
    
    fun connect(onConnected: () -> Unit, onError: (String) -> Unit) {
        // Without a STAR section only the error callback runs, and nothing is bound or sent.
        val starCfg = config.star ?: return onError("No STAR configuration")
        
        try {
            hostAddress = InetAddress.getByName(starCfg.hostIp)
            ctrlPort = starCfg.ctrlPort
            audioPort = starCfg.audioPort
            
            Logger.i("Connecting to host at ${starCfg.hostIp}:$ctrlPort/$audioPort")
            
            // The host sends to the same two ports at each rider's address, so the sockets bind
            // them; the system property velvira.intercom.client names this rider's own address
            // (e.g. 127.0.0.2 when the host runs on the same machine).
            val localAddress = System.getProperty("velvira.intercom.client")?.let(InetAddress::getByName)
            // Binding throws if the port is already in use; the catch block then closes whatever
            // socket was opened and reports through onError.
            ctrlSocket = DatagramSocket(ctrlPort, localAddress)
            audioSocket = DatagramSocket(audioPort, localAddress)
            
            // Send Hello to host
            sendHello()
            
            // Set before the listeners start, as they run only while connected.
            isConnected = true

            // Start control listener
            startControlListener()
            
            // Start audio listener
            startAudioListener()
            
            Logger.i("LANClient connected successfully")
            onConnected()
        } catch (e: Exception) {
            Logger.e("Failed to connect to host", e)
            isConnected = false
            // Closes a control socket that was bound before the audio socket failed, so a retry
            // can bind the same port again.
            ctrlSocket?.close()
            audioSocket?.close()
            ctrlSocket = null
            audioSocket = null
            onError("Connection failed: ${e.message}")
        }
    }
    
    private fun sendHello() {
        val hello = ControlMessage.Hello(
            nodeId = myNodeId,
            riderName = "Rider-${myNodeId % 1000}",
            publicKey = publicKey,
            deviceModel = Build.MODEL,
        )
        // Runs before isConnected is set. A send error inside sendControl is only logged, so
        // connect still succeeds.
        sendControl(hello)
        Logger.d("Sent Hello to host")
    }
    
    fun sendAudio(packet: RTPPacket) {
        if (!isConnected) {
            Logger.w("Not connected, cannot send audio")
            return
        }
        
        try {
            val data = serializeRTPPacket(packet)
            // Audio goes to the host's address at the same port number the local audio socket is
            // bound to.
            val datagram = DatagramPacket(data, data.size, hostAddress, audioPort)
            audioSocket?.send(datagram)
        } catch (e: Exception) {
            Logger.e("Error sending audio", e)
        }
    }
    
    fun sendControl(message: ControlMessage) {
        // Hello is exempt because connect sends it before setting isConnected; every other message
        // is dropped with a warning until then.
        if (!isConnected && message !is ControlMessage.Hello) {
            Logger.w("Not connected, cannot send control")
            return
        }
        
        try {
            val json = Json.encodeToString(ControlMessage.serializer(), message)
            
            // Each message is one UTF-8 JSON datagram, with no framing or length prefix.
            val data = json.toByteArray(Charsets.UTF_8)
            val datagram = DatagramPacket(data, data.size, hostAddress, ctrlPort)
            ctrlSocket?.send(datagram)
        } catch (e: Exception) {
            Logger.e("Error sending control", e)
        }
    }
    
    private fun startControlListener() {
        scope.launch {
            // A datagram longer than 1024 bytes is truncated to the buffer size, so only its first
            // 1024 bytes reach the handler.
            val buffer = ByteArray(1024)
            Logger.d("Control listener started")
            
            while (isConnected) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    // Blocks until a datagram arrives. Closing the socket in disconnect makes this
                    // throw; the loop then exits without logging, because isConnected is already
                    // false.
                    ctrlSocket?.receive(packet)
                    val message = String(packet.data, 0, packet.length, Charsets.UTF_8)
                    
                    handleControlMessage(message)
                } catch (e: Exception) {
                    if (isConnected) Logger.e("Control listener error", e)
                }
            }
            
            Logger.d("Control listener stopped")
        }
    }
    
    private fun startAudioListener() {
        scope.launch {
            // One buffer is reused for every receive, so each datagram is copied to its exact
            // length before decoding.
            val buffer = ByteArray(2048)
            Logger.d("Audio listener started")
            
            while (isConnected) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    audioSocket?.receive(packet)
                    
                    // A packet under 20 bytes makes the decoder throw; it is logged and skipped,
                    // and the loop keeps receiving.
                    val rtpPacket = deserializeRTPPacket(packet.data.copyOf(packet.length))
                    onAudioReceived?.invoke(rtpPacket)
                } catch (e: Exception) {
                    if (isConnected) Logger.e("Audio listener error", e)
                }
            }
            
            Logger.d("Audio listener stopped")
        }
    }
    
    private fun handleControlMessage(message: String) {
        try {
            val messageBytes = message.toByteArray(Charsets.UTF_8)
            // The handler keeps the rider list and the last message as its own state, which is
            // read right after a successful parse.
            val success = controlHandler.handleMessage(messageBytes)
            if (success) {
                Logger.d("Control message handled successfully")
                controlHandler.lastMessage?.let { onControlReceived?.invoke(it) }
                // Convert the control handler's RiderInfo to network RiderInfo
                val uiRiders = controlHandler.getRiders().map { riderInfo ->
                    RiderInfo(
                        nodeId = riderInfo.nodeId,
                        name = riderInfo.name,
                        ssrc = 0,
                        joinTime = riderInfo.lastSeen
                    )
                }
                // The full list is pushed after every handled message, whether or not it changed.
                onRiderListChanged?.invoke(uiRiders)
            } else {
                Logger.w("Failed to handle control message")
            }
        } catch (e: Exception) {
            Logger.e("Error handling control message", e)
        }
    }
    
    /**
     * Serialize RTP packet to bytes using simple serialization
     */
    private fun serializeRTPPacket(packet: RTPPacket): ByteArray {
        // Only the version is written to the first byte, in its top two bits; version 2 gives 2
        // shl 6 = 0x80.
        val flags = (packet.version.toInt() shl 6) or 0  // P=0, X=0, CC=0
        // Bytes 17 to 19 stay zero. The decoder ignores them and takes the payload from offset 20.
        val header = ByteArray(20)
        
        header[0] = flags.toByte()
        header[1] = packet.payloadType
        // Big-endian: sequence 0x1234 gives header[2] = 0x12 and header[3] = 0x34, since toByte
        // keeps only the low 8 bits.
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
     * Deserialize RTP packet from bytes using simple deserialization
     */
    private fun deserializeRTPPacket(data: ByteArray): RTPPacket {
        if (data.size < 20) throw IllegalArgumentException("Packet too small: ${data.size}")
        
        val flags = data[0].toInt()
        // Only the top two bits are read back; the other six bits of byte 0 are ignored.
        val version = ((flags shr 6) and 0x3).toByte()
        val payloadType = data[1]
        // Each byte is masked with 0xFF before shifting, so a byte such as 0x80 counts as 128
        // rather than -128 and does not spread sign bits into the higher bytes.
        val sequenceNumber = (((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)).toShort()
        val timestamp = ((data[4].toInt() and 0xFF) shl 24) or
                ((data[5].toInt() and 0xFF) shl 16) or
                ((data[6].toInt() and 0xFF) shl 8) or
                (data[7].toInt() and 0xFF)
        val ssrc = ((data[8].toInt() and 0xFF) shl 24) or
                ((data[9].toInt() and 0xFF) shl 16) or
                ((data[10].toInt() and 0xFF) shl 8) or
                (data[11].toInt() and 0xFF)
        val senderNodeID = ((data[12].toInt() and 0xFF) shl 24) or
                ((data[13].toInt() and 0xFF) shl 16) or
                ((data[14].toInt() and 0xFF) shl 8) or
                (data[15].toInt() and 0xFF)
        val ttl = data[16]
        
        // A packet of exactly 20 bytes yields an empty payload.
        val payload = data.copyOfRange(20, data.size)
        
        return RTPPacket(version, payloadType, sequenceNumber, timestamp, ssrc, payload, senderNodeID, ttl)
    }
    
    fun disconnect() {
        Logger.i("Disconnecting LANClient")
        
        // Send Bye
        if (isConnected) {
            // Sent only while connected, since sendControl would drop the Bye otherwise.
            sendControl(ControlMessage.Bye(
                nodeId = myNodeId,
                reason = "user disconnect",
            ))
        }
        
        // The flag is cleared before the sockets close, so the exceptions from the interrupted
        // receives are not logged as errors.
        isConnected = false
        // Cancelling the scope does not interrupt a blocking receive; closing the sockets below is
        // what wakes the loops.
        scope.cancel()
        ctrlSocket?.close()
        audioSocket?.close()
        ctrlSocket = null
        audioSocket = null
    }
}
