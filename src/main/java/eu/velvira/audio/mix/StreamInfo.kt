package eu.velvira.audio.mix

import java.util.concurrent.ConcurrentHashMap

/**
 * Stream information with metadata
 */
internal data class StreamInfo(
    val buffer: ShortArray,
    val lastUpdate: Long,
    val isActive: Boolean,
    val level: Float
) {
    // The excludeSSRC values whose mix() has already used this buffer.
    val mixedFor: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    // Compares buffer contents instead of array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StreamInfo

        // Later changes to the shared buffer array change both equality and hash of this info.
        if (!buffer.contentEquals(other.buffer)) return false
        if (lastUpdate != other.lastUpdate) return false
        if (isActive != other.isActive) return false
        if (level != other.level) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the array contents to stay consistent with equals; the array reference hash would
        // give equal objects different hashes.
        var result = buffer.contentHashCode()
        result = 31 * result + lastUpdate.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + level.hashCode()
        return result
    }
}
