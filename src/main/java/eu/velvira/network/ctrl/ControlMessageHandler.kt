package eu.velvira.network.ctrl

import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json

/**
 * Decodes the control messages a node receives and keeps the riders they announce: a Hello adds its
 * sender, a Bye removes it.
 */
class ControlMessageHandler {
    private val riders = ConcurrentHashMap<Int, RiderInfo>()

    /** The message the last successful [handleMessage] decoded. */
    var lastMessage: ControlMessage? = null
        private set

    /** False when the bytes hold no control message. */
    fun handleMessage(bytes: ByteArray): Boolean {
        val message = try {
            Json.decodeFromString(ControlMessage.serializer(), bytes.decodeToString())
        } catch (e: Exception) {
            Logger.w("Undecodable control message: ${e.message}")
            return false
        }
        lastMessage = message
        when (message) {
            is ControlMessage.Hello -> riders[message.nodeId] =
                RiderInfo(message.nodeId, message.riderName, message.publicKey, message.deviceModel)
            is ControlMessage.Bye -> riders.remove(message.nodeId)
            else -> {}
        }
        return true
    }

    fun getRiders(): List<RiderInfo> = riders.values.sortedBy { it.lastSeen }
}
