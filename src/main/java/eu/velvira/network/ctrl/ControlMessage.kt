/*
 * Defines the control-plane messages nodes exchange, as one sealed class whose subtypes are
 * serializable data classes, each tagged with a serial name that kotlinx.serialization uses to
 * pick the subtype on decode. Every subtype carries the sender's nodeId and a timestamp that
 * defaults to the wall-clock time at creation, plus its own payload. When input lacks a defaulted
 * field, decoding fills that default in.
 */
package eu.velvira.network.ctrl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Control plane messages
 * Uses kotlinx.serialization, with the subtype picked by its serial name
 */
@Serializable
sealed class ControlMessage {
    /** Sender's node ID */
    abstract val nodeId: Int
    
    /** Message timestamp (milliseconds since epoch) */
    abstract val timestamp: Long
    
    /** Message type identifier */
    abstract val type: String
    
    /**
     * Announces a node with its rider name, public key and device model; appVersion falls back to
     * its default when absent.
     */
    @Serializable
    @SerialName("hello")
    data class Hello(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val riderName: String,
        val publicKey: String,
        val deviceModel: String,
        val appVersion: String = "1.0.0"
    ) : ControlMessage() {
        @Transient override val type = "hello"
    }
    
    @Serializable
    @SerialName("bye")
    data class Bye(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val reason: String = "user_left"
    ) : ControlMessage() {
        @Transient override val type = "bye"
    }
    
    @Serializable
    @SerialName("ping")
    data class Ping(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val sequenceNumber: Int
    ) : ControlMessage() {
        @Transient override val type = "ping"
    }
    
    /**
     * Carries a Ping's sequence number together with pingTimestamp; for example, answering
     * Ping(sequenceNumber = 7) sent at 1000 ms yields Pong(sequenceNumber = 7, pingTimestamp =
     * 1000).
     */
    @Serializable
    @SerialName("pong")
    data class Pong(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val sequenceNumber: Int,
        val pingTimestamp: Long
    ) : ControlMessage() {
        @Transient override val type = "pong"
    }
    
    @Serializable
    @SerialName("mute")
    data class Mute(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val isMuted: Boolean
    ) : ControlMessage() {
        @Transient override val type = "mute"
    }
    
    @Serializable
    @SerialName("audio_level")
    data class AudioLevel(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val level: Float,
        val isSpeaking: Boolean
    ) : ControlMessage() {
        @Transient override val type = "audio_level"
    }
    
    @Serializable
    @SerialName("location")
    data class LocationUpdate(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val latitude: Double,
        val longitude: Double,
        val altitude: Double = 0.0,
        val accuracy: Float = 0f,
        val bearing: Float = 0f,
        val speed: Float = 0f
    ) : ControlMessage() {
        @Transient override val type = "location"
    }
    
    /**
     * The Int keys of hopCounts are primitive map keys, which kotlinx.serialization can encode,
     * for example as JSON object keys.
     */
    @Serializable
    @SerialName("route_update")
    data class RouteUpdate(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val neighbors: List<Int>,
        val hopCounts: Map<Int, Int>
    ) : ControlMessage() {
        @Transient override val type = "route_update"
    }
    
    /**
     * description defaults to empty and imageUrl to null, so only type, position and severity must
     * be supplied.
     */
    @Serializable
    @SerialName("hazard")
    data class HazardAlert(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val hazardType: String,
        val latitude: Double,
        val longitude: Double,
        val severity: Int,
        val description: String = "",
        val imageUrl: String? = null
    ) : ControlMessage() {
        @Transient override val type = "hazard"
    }
    
    @Serializable
    @SerialName("sos")
    data class EmergencySOS(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val latitude: Double,
        val longitude: Double,
        val message: String = "EMERGENCY - Need help!"
    ) : ControlMessage() {
        @Transient override val type = "sos"
    }
    
    /**
     * Inside ControlMessage, the simple name Error resolves to this class rather than
     * kotlin.Error.
     */
    @Serializable
    @SerialName("error")
    data class Error(
        override val nodeId: Int,
        override val timestamp: Long = System.currentTimeMillis(),
        val errorCode: String,
        val errorMessage: String
    ) : ControlMessage() {
        @Transient override val type = "error"
    }
}
