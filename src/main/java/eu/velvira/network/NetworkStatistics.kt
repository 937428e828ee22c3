/*
 * Accumulates counters for received and sent audio packets and turns them into quality figures.
 * Loss comes from gaps in 16-bit sequence numbers, jitter from arrival intervals, latency from
 * reported round-trip samples, and bitrates are averaged since the last reset.
 * recordPacketReceived and recordPacketSent feed the atomic counters, the two bounded sample lists
 * and the per-node map. The getters read these on demand, and getSummary gathers them into one
 * object. reset returns everything to the first-packet state, including the -1 sequence marker and
 * the bitrate start time.
 */
package eu.velvira.network

import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.sqrt

/**
 * Network statistics tracker for monitoring connection quality
 */
class NetworkStatistics {
    // Packet statistics
    private val lastSequenceNumber = AtomicInteger(-1)
    private val packetsReceived = AtomicLong(0)
    private val packetsLost = AtomicLong(0)
    private val packetsSent = AtomicLong(0)
    /**
     * Wall-clock time of the previous arrival; 0 means no packet has arrived since construction or
     * reset, so the next arrival records no interval.
     */
    private val lastReceiveTime = AtomicLong(0)

    // Latency tracking (last N samples)
    private val latencyHistory = mutableListOf<Long>()
    /**
     * Older latency samples are dropped first, so averages cover at most the last 20.
     */
    private val maxLatencyHistory = 20

    // Bitrate tracking
    private val bytesReceived = AtomicLong(0)
    private val bytesSent = AtomicLong(0)
    /**
     * Start of the bitrate window; bitrates average over the whole time since construction or
     * reset, not a recent window.
     */
    private var bitrateStartTime = System.currentTimeMillis()

    // Jitter tracking
    private val receiveIntervals = mutableListOf<Long>()
    /**
     * At most this many arrival intervals are kept for jitter, oldest removed first.
     */
    private val maxIntervals = 100

    /**
     * Record packet received with sequence number
     */
    @Synchronized
    fun recordPacketReceived(sequenceNumber: Short, payloadSize: Int, nodeId: Int = 0) {
        packetsReceived.incrementAndGet()
        bytesReceived.addAndGet(payloadSize.toLong())

        // Detect packet loss using sequence numbers
        val lastSeq = lastSequenceNumber.get()
        // Skipped for the first packet after construction or reset, which only sets the baseline.
        if (lastSeq >= 0) {
            // Masking wraps the expected number, so after 65535 the next expected is 0 and
            // receiving 0 counts no loss.
            val expected = ((lastSeq + 1) and 0xFFFF).toShort()
            val received = sequenceNumber.toInt() and 0xFFFF
            val expectedInt = expected.toInt() and 0xFFFF

            // Only forward gaps count: with last 10 and received 15, four are added to lost; a
            // late or duplicate packet below the expected number adds nothing and never lowers the
            // count.
            if (received > expectedInt) {
                val lost = received - expectedInt
                packetsLost.addAndGet(lost.toLong())
                Logger.d("Packet loss detected: expected $expectedInt, got $received (lost: $lost)")
            }
        }

        // Stored unsigned so that -1 stays the only "no packet yet" marker
        if (lastSeq < 0 || (sequenceNumber.toInt() - lastSeq).toShort() > 0) {
            lastSequenceNumber.set(sequenceNumber.toInt() and 0xFFFF)
        }

        // Jitter calculation
        val now = System.currentTimeMillis()
        val lastTime = lastReceiveTime.get()
        // Intervals use their own lock, which getJitter and reset also take, so the list is never
        // read while being trimmed.
        if (lastTime > 0) {
            val interval = now - lastTime
            synchronized(receiveIntervals) {
                receiveIntervals.add(interval)
                if (receiveIntervals.size > maxIntervals) {
                    receiveIntervals.removeAt(0)
                }
            }
        }
        lastReceiveTime.set(now)

        // Per-rider statistics
        if (nodeId > 0) {
            // compute runs atomically per key and creates the entry on first sight; node ids of 0
            // or below are not tracked per rider.
            riderStats.compute(nodeId) { _, stats ->
                (stats ?: RiderStats(nodeId)).apply {
                    packetsReceived++
                    bytesReceived += payloadSize
                    lastSeen = now
                }
            }
        }
    }

    /**
     * Record packet sent
     */
    fun recordPacketSent(payloadSize: Int, nodeId: Int = 0) {
        packetsSent.incrementAndGet()
        bytesSent.addAndGet(payloadSize.toLong())

        if (nodeId > 0) {
            // This method takes no object lock; per-node updates rely on compute being atomic for
            // each key.
            riderStats.compute(nodeId) { _, stats ->
                (stats ?: RiderStats(nodeId)).apply {
                    packetsSent++
                    bytesSent += payloadSize
                }
            }
        }
    }

    /**
     * Record round-trip latency
     */
    @Synchronized
    fun recordLatency(latencyMs: Long) {
        // Same lock as the latency getters; the getAverageLatency call in the log line re-enters
        // it from this thread.
        synchronized(latencyHistory) {
            latencyHistory.add(latencyMs)
            if (latencyHistory.size > maxLatencyHistory) {
                latencyHistory.removeAt(0)
            }
        }
        Logger.d("Latency recorded: ${latencyMs}ms (avg: ${getAverageLatency()}ms)")
    }

    /**
     * Get average latency in milliseconds
     */
    fun getAverageLatency(): Int {
        synchronized(latencyHistory) {
            return if (latencyHistory.isNotEmpty()) {
                // Truncates toward zero: samples 10 and 11 average 10.5 and return 10.
                latencyHistory.average().toInt()
            } else {
                0
            }
        }
    }

    /**
     * Get current (last) latency in milliseconds
     */
    fun getCurrentLatency(): Int {
        synchronized(latencyHistory) {
            return latencyHistory.lastOrNull()?.toInt() ?: 0
        }
    }

    /**
     * Get packet loss percentage
     */
    fun getPacketLossPercent(): Float {
        val received = packetsReceived.get()
        val lost = packetsLost.get()
        // Loss is a share of all expected packets: 95 received and 5 lost give 5 percent.
        val total = received + lost

        return if (total == 0L) {
            0f
        } else {
            (lost.toFloat() / total.toFloat()) * 100f
        }
    }

    /**
     * Get jitter in milliseconds (standard deviation of receive intervals)
     */
    fun getJitter(): Float {
        synchronized(receiveIntervals) {
            // Population standard deviation of arrival gaps: intervals 20 and 40 ms give mean 30,
            // variance 100 and jitter 10 ms.
            if (receiveIntervals.size < 2) return 0f

            val mean = receiveIntervals.average()
            val variance = receiveIntervals.map { (it - mean) * (it - mean) }.average()
            return sqrt(variance).toFloat()
        }
    }

    /**
     * Get receive bitrate in Kbps
     */
    fun getReceiveBitrate(): Int {
        val now = System.currentTimeMillis()
        val duration = now - bitrateStartTime

        // Guards against division by zero when called in the same millisecond as construction or
        // reset.
        if (duration == 0L) return 0

        val bytes = bytesReceived.get()
        // 125000 bytes over 10000 ms give 100000 bit/s, which integer division turns into 100
        // Kbps.
        val bitsPerSecond = (bytes * 8 * 1000) / duration
        return (bitsPerSecond / 1000).toInt() // Convert to Kbps
    }

    /**
     * Get send bitrate in Kbps
     */
    fun getSendBitrate(): Int {
        val now = System.currentTimeMillis()
        val duration = now - bitrateStartTime

        if (duration == 0L) return 0

        val bytes = bytesSent.get()
        val bitsPerSecond = (bytes * 8 * 1000) / duration
        return (bitsPerSecond / 1000).toInt() // Convert to Kbps
    }

    // Per-rider statistics
    private val riderStats = ConcurrentHashMap<Int, RiderStats>()

    data class RiderStats(
        val nodeId: Int,
        var packetsReceived: Long = 0,
        var packetsSent: Long = 0,
        var bytesReceived: Long = 0,
        var bytesSent: Long = 0,
        var lastSeen: Long = System.currentTimeMillis()
    )

    /**
     * Null until a packet for that node id above zero has been recorded.
     */
    fun getRiderStats(nodeId: Int): RiderStats? = riderStats[nodeId]

    /**
     * Returns a new map, but its RiderStats objects are the live ones that later packets keep
     * changing.
     */
    fun getAllRiderStats(): Map<Int, RiderStats> = riderStats.toMap()

    /**
     * Get summary statistics
     */
    fun getSummary(): NetworkStatsSummary {
        // Each figure is read by its own call, some under different locks and some under none, so
        // the fields may straddle a concurrent update.
        return NetworkStatsSummary(
            latencyMs = getAverageLatency(),
            currentLatencyMs = getCurrentLatency(),
            packetLossPercent = getPacketLossPercent(),
            jitterMs = getJitter(),
            receiveBitrateKbps = getReceiveBitrate(),
            sendBitrateKbps = getSendBitrate(),
            packetsReceived = packetsReceived.get(),
            packetsSent = packetsSent.get(),
            packetsLost = packetsLost.get()
        )
    }

    /**
     * Reset all statistics
     */
    fun reset() {
        // -1 makes the next received packet a fresh baseline with no loss comparison.
        lastSequenceNumber.set(-1)
        packetsReceived.set(0)
        packetsLost.set(0)
        packetsSent.set(0)
        bytesReceived.set(0)
        bytesSent.set(0)
        // 0 stops an interval being measured across the reset.
        lastReceiveTime.set(0)

        synchronized(receiveIntervals) {
            receiveIntervals.clear()
        }
        synchronized(latencyHistory) {
            latencyHistory.clear()
        }
        riderStats.clear()

        bitrateStartTime = System.currentTimeMillis()
        Logger.i("Network statistics reset")
    }
}
