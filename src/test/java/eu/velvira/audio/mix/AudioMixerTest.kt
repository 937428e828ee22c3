/*
 * Tests AudioMixer's mix of 16-bit frames keyed by SSRC: the listener's own stream is left out,
 * quiet streams are turned down, each buffer is mixed only once, and summed peaks above 0.95 are
 * compressed. Expected values are worked out as floats scaled by 1/32768 and converted back with
 * 32767.
 */
package eu.velvira.audio.mix

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioMixerTest {
    private val frame = 480 // 10 ms at 48 kHz

    @Test
    fun mixesOtherRidersAndLeavesOutOwnStream() {
        val mixer = AudioMixer(48000)
        mixer.addStream(1, ShortArray(frame) { 8000 })   // speaking
        mixer.addStream(2, ShortArray(frame) { 100 })    // below the voice threshold: ducked to 40 %
        mixer.addStream(3, ShortArray(frame) { 9000 })   // the listener's own stream

        val out = mixer.mix(excludeSSRC = 3)

        assertEquals(frame, out.size)
        // 8000 at full gain + 100 at 0.4, back to 16 bits
        val expected = ((8000 / 32768f + 100 / 32768f * 0.4f) * 32767f).toInt().toShort()
        // (8000 + 0.4*100) / 32768 * 32767 comes to about 8039.75, which toInt truncates to 8039.
        assertEquals(expected, out[0])
        assertEquals(2, mixer.getStatistics().activeStreams) // streams 1 and 3
    }

    @Test
    fun mixesEachBufferOnce() {
        val mixer = AudioMixer(48000)
        mixer.addStream(1, ShortArray(frame) { 8000 })

        assertEquals((8000 / 32768f * 32767f).toInt().toShort(), mixer.mix(excludeSSRC = 9)[0])
        // The first mix used up the buffer, so a second mix gives silence.
        assertArrayEquals(ShortArray(frame), mixer.mix(excludeSSRC = 9))
    }

    @Test
    fun limiterCompressesPeaksAndSilenceWhenAlone() {
        val mixer = AudioMixer(48000)
        mixer.addStream(1, ShortArray(frame) { 16000 })
        mixer.addStream(2, ShortArray(frame) { 16000 })

        val sum = 2 * 16000 / 32768f
        val limited = 0.95f + (sum - 0.95f) * 0.3f
        // 32000/32768 is about 0.977, 0.027 above 0.95; 30 % of that excess stays, giving about
        // 0.958, or 31389 as a sample.
        assertEquals((limited * 32767f).toInt().toShort(), mixer.mix(excludeSSRC = 9)[0])

        val alone = AudioMixer(48000)
        alone.addStream(5, ShortArray(frame) { 4000 })
        // With only the listener's own stream, the mix is silence.
        assertArrayEquals(ShortArray(frame), alone.mix(excludeSSRC = 5))
    }
}
