/*
 * Converts an RTP packet to and from a 12-byte big-endian header followed by the payload.
 * senderNodeID and ttl are never written, so fromBytes leaves them at their defaults of 0 and 3.
 */
package eu.velvira.data

/**
 * RTP packet structure with mesh forwarding fields.
 */
data class RTPPacket(
    val version: Byte = 2,          // RTP version
    val payloadType: Byte = 111,
    val sequenceNumber: Short,
    val timestamp: Int,
    val ssrc: Int,
    val payload: ByteArray,
    val senderNodeID: Int = 0,
    var ttl: Byte = 3
) {
    /**
     * Payloads are compared by content because ByteArray equality checks identity only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RTPPacket) return false

        return version == other.version &&
               payloadType == other.payloadType &&
               sequenceNumber == other.sequenceNumber &&
               timestamp == other.timestamp &&
               ssrc == other.ssrc &&
               payload.contentEquals(other.payload) &&
               senderNodeID == other.senderNodeID &&
               ttl == other.ttl
    }

    /**
     * Hashes the fields that equals compares, using contentHashCode so that equal payloads give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = version.toInt()
        result = 31 * result + payloadType
        result = 31 * result + sequenceNumber
        result = 31 * result + timestamp
        result = 31 * result + ssrc
        result = 31 * result + payload.contentHashCode()
        result = 31 * result + senderNodeID
        result = 31 * result + ttl
        return result
    }

    /**
     * Serialize to byte array (12-byte header followed by the payload).
     */
    fun toBytes(): ByteArray {
        // A 5-byte payload yields a 17-byte array.
        val buffer = ByteArray(12 + payload.size)
        var offset = 0

        // Version fills the top two bits and the other bits stay zero, so the default of 2 gives
        // 0x80.
        buffer[offset++] = ((version.toInt() shl 6) or 0).toByte()
        // The whole byte is written, so its high bit lands in the marker position; the default of
        // 111 leaves it clear.
        buffer[offset++] = payloadType
        // Writes the high byte, then the low byte: 0x1234 becomes 0x12, 0x34.
        buffer[offset++] = (sequenceNumber.toInt() shr 8).toByte()
        buffer[offset++] = sequenceNumber.toByte()
        buffer[offset++] = (timestamp shr 24).toByte()
        buffer[offset++] = (timestamp shr 16).toByte()
        buffer[offset++] = (timestamp shr 8).toByte()
        buffer[offset++] = timestamp.toByte()
        buffer[offset++] = (ssrc shr 24).toByte()
        buffer[offset++] = (ssrc shr 16).toByte()
        buffer[offset++] = (ssrc shr 8).toByte()
        buffer[offset++] = ssrc.toByte()

        payload.copyInto(buffer, offset)

        return buffer
    }

    companion object {
        /**
         * Parse from byte array.
         */
        fun fromBytes(data: ByteArray): RTPPacket {
            // Input shorter than the header throws IllegalArgumentException.
            require(data.size >= 12) { "Invalid RTP packet size" }

            var offset = 0
            val version = ((data[offset].toInt() shr 6) and 0x03).toByte()
            offset++
            val payloadType = data[offset++]
            // Masking with 0xFF stops sign extension: bytes 0xFF, 0xFE give 0xFFFE, which toShort
            // turns into -2.
            val sequenceNumber = (((data[offset++].toInt() and 0xFF) shl 8) or
                                 (data[offset++].toInt() and 0xFF)).toShort()
            // The infix functions and and shl share a precedence level and apply left to right, so
            // each byte is masked before it is shifted.
            val timestamp = ((data[offset++].toInt() and 0xFF shl 24) or
                            (data[offset++].toInt() and 0xFF shl 16) or
                            (data[offset++].toInt() and 0xFF shl 8) or
                            (data[offset++].toInt() and 0xFF))
            val ssrc = ((data[offset++].toInt() and 0xFF shl 24) or
                       (data[offset++].toInt() and 0xFF shl 16) or
                       (data[offset++].toInt() and 0xFF shl 8) or
                       (data[offset++].toInt() and 0xFF))

            // A 12-byte input gives an empty payload.
            val payload = data.copyOfRange(offset, data.size)

            return RTPPacket(
                version = version,
                payloadType = payloadType,
                sequenceNumber = sequenceNumber,
                timestamp = timestamp,
                ssrc = ssrc,
                payload = payload
            )
        }
    }
}
