/*
 * Tests JitterBuffer's three jobs: it holds packets for its delay and then releases them in
 * sequence order, it orders them across the 16-bit sequence wrap, and it tells late packets apart
 * from lost ones. Packets carry timestamps 160 apart, and each test sleeps past the delay before
 * reading.
 */
package eu.velvira.audio.playback

import eu.velvira.data.RTPPacket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JitterBufferTest {
    /**
     * seq.toShort() turns 65534 into -2, so the wrap test masks with 0xFFFF when reading back.
     */
    private fun packet(seq: Int) = RTPPacket(sequenceNumber = seq.toShort(), timestamp = seq * 160, ssrc = 7, payload = byteArrayOf(seq.toByte()))

    @Test
    fun holdsPacketsForTheDelayThenReleasesThemInSequenceOrder() {
        val buffer = JitterBuffer(sampleRate = 16000) // 80 ms target delay
        listOf(103, 101, 104, 102).forEach { buffer.add(packet(it)) }

        // Nothing is released before the delay has passed, even with four packets queued.
        assertNull(buffer.get())
        Thread.sleep(100)
        assertEquals(listOf(101, 102, 103, 104), List(4) { buffer.get()!!.sequenceNumber.toInt() })
        assertNull(buffer.get())
    }

    @Test
    fun releasesPacketsAcrossTheSequenceWrapInOrder() {
        val buffer = JitterBuffer(sampleRate = 16000)
        listOf(0, 65534, 1, 65535).forEach { buffer.add(packet(it)) }

        Thread.sleep(100)
        // 65534 and 65535 come out before 0 and 1: the order follows the wrapping sequence, not
        // the raw values.
        assertEquals(listOf(65534, 65535, 0, 1), List(4) { buffer.get()!!.sequenceNumber.toInt() and 0xFFFF })
    }

    @Test
    fun aPacketComingAfterLaterOnesCountsAsLateNotLost() {
        val buffer = JitterBuffer(sampleRate = 16000)
        listOf(10, 11, 13, 14, 12, 15).forEach { buffer.add(packet(it)) } // 12 missing at 13, then late

        val stats = buffer.getStatistics()
        assertEquals(6L, stats.packetsReceived)
        assertEquals(0L, stats.packetsLost)
        assertEquals(1L, stats.packetsLate)
    }
}
