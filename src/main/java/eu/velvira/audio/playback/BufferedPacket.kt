package eu.velvira.audio.playback

import eu.velvira.data.RTPPacket

/**
 * RTP packet with arrival time for jitter buffer
 */
internal data class BufferedPacket(
    val packet: RTPPacket,
    val arrivalTime: Long
)
