package eu.velvira.network

import eu.velvira.data.RTPPacket
import eu.velvira.network.ctrl.ControlMessage

/**
 * Network engine - handles audio and control communication
 */
interface NetworkEngine {

    /**
     * Start as host
     */
    suspend fun startAsHost()

    /**
     * Start as client
     */
    suspend fun startAsClient()

    /**
     * Stop network engine
     */
    fun stop()

    /**
     * Send audio RTP packet
     */
    fun sendAudio(packet: RTPPacket)

    /**
     * Send control message
     */
    fun sendControl(message: ControlMessage)

    /**
     * Audio packet handler
     */
    var onAudioReceived: ((RTPPacket) -> Unit)?

    /**
     * Connection state handler
     */
    var onConnectionStateChanged: ((ConnectionState) -> Unit)?

    /**
     * Rider list update handler (called when the rider list is updated)
     */
    var onRiderListUpdated: ((List<RiderInfo>) -> Unit)?

    /**
     * Get network statistics
     */
    fun getStatistics(): NetworkStats
}
