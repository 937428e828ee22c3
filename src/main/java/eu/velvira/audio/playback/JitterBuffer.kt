package eu.velvira.audio.playback

import eu.velvira.data.RTPPacket
import eu.velvira.util.Logger

import java.util.ArrayDeque
import java.util.PriorityQueue

import kotlin.math.max
import kotlin.math.min

/**
 * Adaptive jitter buffer for RTP packets
 * Compensates for network latency variation (jitter)
 */
class JitterBuffer(
    private val sampleRate: Int,
    private val minDelayMs: Int = 60,
    private val maxDelayMs: Int = 200,
    private val targetDelayMs: Int = 80
) {
    /**
     * Ordering compares the wrap-aware 16-bit distance, so packets numbered just after a wrap (0, 1, …)
     * sort after those just before it (65534, 65535).
     */
    private val buffer = PriorityQueue<BufferedPacket>(Comparator { a, b ->
        calculateSequenceDistance(b.packet.sequenceNumber.toInt() and 0xFFFF, a.packet.sequenceNumber.toInt() and 0xFFFF)
    })
    private var currentDelayMs = targetDelayMs
    private var lastSequenceNumber = -1
    private var expectedSequence = -1
    
    // Statistics
    private var packetsReceived = 0L
    private var packetsLost = 0L
    private var packetsLate = 0L
    private var packetsReordered = 0L
    
    // Adaptation parameters
    private val adjustmentIntervalMs = 5000L
    private var lastAdjustmentTime = 0L
    private val delayHistory = ArrayDeque<Int>(100)
    
    /**
     * Add packet to buffer
     */
    @Synchronized
    fun add(packet: RTPPacket) {
        val now = System.currentTimeMillis()
        packetsReceived++
        
        // Initialize sequence tracking
        if (lastSequenceNumber == -1) {
            // A value of -1 means no packet has been seen since construction or clear(); the first
            // packet seeds both trackers as if the one before it had come, so the first is the one
            // expected and counts neither lost nor late.
            lastSequenceNumber = ((packet.sequenceNumber.toInt() and 0xFFFF) - 1) and 0xFFFF
            expectedSequence = (lastSequenceNumber + 1) and 0xFFFF
        }
        
        // Detect packet loss and reordering
        val currentSeq = packet.sequenceNumber.toInt() and 0xFFFF
        if (currentSeq != expectedSequence) {
            val distance = calculateSequenceDistance(expectedSequence, currentSeq)
            
            if (distance < 0) {
                // Packet behind the expected sequence: it comes after later ones
                packetsLate++
                if (packetsLost > 0) {
                    packetsLost--
                }
                if (distance < -1) {
                    packetsReordered++
                }
            } else if (distance > 0) {
                // Packet ahead of the expected sequence: the ones between are missing
                val lostCount = distance
                packetsLost += lostCount
                Logger.w("Packet loss detected: $lostCount packets lost (expected=$expectedSequence, got=$currentSeq)")
            }
        }
        
        // Update expected sequence
        if (isNewerSequence(currentSeq, lastSequenceNumber)) {
            lastSequenceNumber = currentSeq
            expectedSequence = (currentSeq + 1) and 0xFFFF
        }
        
        // Add to buffer
        buffer.add(BufferedPacket(packet, now))
        
        // Adapt jitter buffer size if needed
        if (now - lastAdjustmentTime > adjustmentIntervalMs) {
            adaptDelay()
            lastAdjustmentTime = now
        }
    }
    
    /**
     * Get next packet if ready
     */
    @Synchronized
    fun get(): RTPPacket? {
        // The head is the lowest sequence number, not the earliest arrival. Nothing is returned
        // until that head has waited currentDelayMs, even if packets behind it waited longer.
        val oldest = buffer.peek() ?: return null
        val now = System.currentTimeMillis()
        val packetAge = now - oldest.arrivalTime
        
        // Check if enough buffering and packet ready to play
        if (packetAge >= currentDelayMs) {
            return buffer.poll()?.packet
        }
        
        return null
    }
    
    /**
     * Calculate sequence number distance (handles wraparound)
     */
    private fun calculateSequenceDistance(seq1: Int, seq2: Int): Int {
        // The result falls in -32767..32768. For example, seq1=65535 and seq2=1 gives 2, so 1 is
        // two ahead across the wrap; seq1=5 and seq2=3 gives -2.
        var distance = (seq2 - seq1) and 0xFFFF
        if (distance > 32768) {
            distance -= 65536
        }
        return distance
    }
    
    /**
     * Check if seq1 is newer than seq2 (handles wraparound)
     */
    private fun isNewerSequence(seq1: Int, seq2: Int): Boolean {
        val distance = calculateSequenceDistance(seq2, seq1)
        // A distance of exactly 32768 stays positive above but is rejected here, so such a packet
        // never advances tracking.
        return distance > 0 && distance < 32768
    }
    
    /**
     * Adapt buffer delay based on network conditions
     */
    private fun adaptDelay() {
        val lossRate = calculateLossRate()
        val lateRate = calculateLateRate()
        
        // Branches are checked in order and only one applies. Rates are cumulative since
        // construction or clear(), so they react slowly. From 80 ms, twelve high-loss intervals
        // reach the 200 ms cap.
        when {
            // High packet loss - increase buffer
            lossRate > 0.05f -> {
                currentDelayMs = min(currentDelayMs + 10, maxDelayMs)
                Logger.d("Increasing jitter buffer delay to ${currentDelayMs}ms (loss rate: ${100 * lossRate}%)")
            }
            
            // High late packet rate - increase buffer
            lateRate > 0.03f -> {
                currentDelayMs = min(currentDelayMs + 5, maxDelayMs)
                Logger.d("Increasing jitter buffer delay to ${currentDelayMs}ms (late rate: ${100 * lateRate}%)")
            }
            
            // Low loss and late rate - can reduce buffer
            lossRate < 0.01f && lateRate < 0.01f && currentDelayMs > targetDelayMs -> {
                currentDelayMs = max(currentDelayMs - 5, minDelayMs)
                Logger.d("Decreasing jitter buffer delay to ${currentDelayMs}ms (loss rate: ${100 * lossRate}%)")
            }
        }
        
        // One entry is kept per adaptation, capped at the latest 100.
        delayHistory.add(currentDelayMs)
        if (delayHistory.size > 100) {
            delayHistory.removeFirst()
        }
    }
    
    /**
     * Calculate current packet loss rate
     */
    private fun calculateLossRate(): Float {
        // Lost packets count in the denominator. For example, 95 received and 5 lost gives exactly
        // 0.05, which does not exceed the loss threshold.
        val total = packetsReceived + packetsLost
        return if (total > 0) {
            packetsLost.toFloat() / total
        } else {
            0f
        }
    }
    
    /**
     * Calculate late packet rate
     */
    private fun calculateLateRate(): Float {
        return if (packetsReceived > 0) {
            packetsLate.toFloat() / packetsReceived
        } else {
            0f
        }
    }
    
    /**
     * Get buffer statistics
     */
    @Synchronized
    fun getStatistics(): JitterBufferStats {
        return JitterBufferStats(
            currentDelayMs = currentDelayMs,
            bufferSize = buffer.size,
            packetsReceived = packetsReceived,
            packetsLost = packetsLost,
            packetsLate = packetsLate,
            packetsReordered = packetsReordered,
            lossRate = calculateLossRate(),
            lateRate = calculateLateRate()
        )
    }
    
    /**
     * Clear buffer
     */
    @Synchronized
    fun clear() {
        buffer.clear()
        lastSequenceNumber = -1
        expectedSequence = -1
        packetsReceived = 0
        packetsLost = 0
        packetsLate = 0
        packetsReordered = 0
        // lastAdjustmentTime is not reset, so the next adaptation keeps the earlier schedule.
        currentDelayMs = targetDelayMs
        delayHistory.clear()
    }
}
