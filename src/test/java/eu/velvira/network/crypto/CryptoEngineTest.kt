/*
 * Sets up a host and a rider engine, exchanges public keys in both directions, and checks that an
 * audio frame sealed by either side opens on the other. It then changes one byte of a sealed
 * packet and expects decryption to throw.
 */
package eu.velvira.network.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoEngineTest {
    @Test
    fun riderAndHostExchangeAudioAndRefuseATamperedPacket() {
        val host = CryptoEngine().apply { initialize(isHost = true) }
        val rider = CryptoEngine().apply { initialize(isHost = false, theirPublicKey = host.getPublicKey()) }
        // The host finishes its key exchange only after the rider has been initialized with the
        // host's key.
        host.performKeyExchange(isHost = true, theirPublicKey = rider.getPublicKey())
        // A 60-byte frame holding the values 0 to 59.
        val frame = ByteArray(60) { it.toByte() }

        val sealed = host.encryptAudio(frame)
        assertArrayEquals(frame, rider.decryptAudio(sealed))
        assertArrayEquals(frame, host.decryptAudio(rider.encryptAudio(frame)))

        // Adding one to byte 30 damages the packet, and decrypting it must throw
        // IllegalStateException.
        sealed[30] = (sealed[30] + 1).toByte()
        assertThrows(IllegalStateException::class.java) { rider.decryptAudio(sealed) }
    }
}
