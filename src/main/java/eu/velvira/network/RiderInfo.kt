/*
 * Describes one participant by node id, name and ssrc; joinTime defaults to the creation time in
 * milliseconds.
 */
package eu.velvira.network

data class RiderInfo(
    val nodeId: Int,
    val name: String,
    val ssrc: Int,
    val ipAddress: String? = null,
    val joinTime: Long = System.currentTimeMillis(),
    val isSpeaking: Boolean = false,
    val audioLevel: Float = 0f,
    val isMuted: Boolean = false
)
