/*
 * Generates an X25519 keypair with libsodium, derives a receive key and a transmit key from a
 * peer's public key, and uses them to seal and open messages. Control messages use
 * ChaCha20-Poly1305 IETF with a 12-byte random nonce, and audio uses XChaCha20-Poly1305 IETF with
 * a 24-byte nonce. Both prepend the nonce to the ciphertext and tag. The keypair and sessionKeys
 * fields are the only shared state. Calls must run in order: initialize, then getPublicKey or
 * performKeyExchange; until session keys exist, every encrypt and decrypt method returns its input
 * unchanged.
 */
package eu.velvira.network.crypto

import com.goterl.lazysodium.LazySodiumAndroid
import com.goterl.lazysodium.SodiumAndroid
import com.goterl.lazysodium.utils.Key
import com.goterl.lazysodium.utils.KeyPair
import eu.velvira.util.Logger
import java.security.SecureRandom

class CryptoEngine {
    private val sodium = LazySodiumAndroid(SodiumAndroid())
    /**
     * Null until initialize runs; getPublicKey and performKeyExchange throw IllegalStateException
     * while it is null.
     */
    private var keypair: KeyPair? = null
    /**
     * Null until a key exchange succeeds; while null, the four encrypt and decrypt methods log a
     * warning and pass data through as is.
     */
    private var sessionKeys: SessionKeys? = null
    private val secureRandom = SecureRandom()

    /**
     * Each call generates a fresh keypair; when theirPublicKey is given, session keys are derived
     * at once, otherwise performKeyExchange must follow.
     */
    fun initialize(isHost: Boolean, theirPublicKey: ByteArray? = null) {
        Logger.i("Initializing CryptoEngine (isHost=$isHost)")
        
        keypair = sodium.cryptoKxKeypair()
        Logger.d("Generated X25519 keypair")
        
        if (theirPublicKey != null) {
            performKeyExchange(isHost, theirPublicKey)
        }
    }

    fun getPublicKey(): ByteArray {
        return keypair?.publicKey?.asBytes ?: throw IllegalStateException("Keypair not initialized")
    }

    /**
     * The host uses the server derivation and the other side uses the client one, so the host's
     * txKey equals the peer's rxKey and vice versa; if both sides pass the same isHost, the keys
     * won't pair up. On failure it throws before assigning, so sessionKeys keeps its previous
     * value.
     */
    fun performKeyExchange(isHost: Boolean, theirPublicKey: ByteArray) {
        val kp = keypair ?: throw IllegalStateException("Keypair not initialized")
        val theirPubKey = Key.fromBytes(theirPublicKey)
        
        sessionKeys = if (isHost) {
            // libsodium fills both 32-byte buffers in place.
            val rxKey = ByteArray(crypto_kx_SESSIONKEYBYTES)
            val txKey = ByteArray(crypto_kx_SESSIONKEYBYTES)
            
            val success = sodium.cryptoKxServerSessionKeys(
                rxKey, txKey,
                kp.publicKey.asBytes, kp.secretKey.asBytes,
                theirPubKey.asBytes
            )
            
            if (!success) {
                throw IllegalStateException("Key exchange failed (server)")
            }
            
            Logger.i("Key exchange complete (server)")
            SessionKeys(Key.fromBytes(rxKey), Key.fromBytes(txKey))
        } else {
            val rxKey = ByteArray(crypto_kx_SESSIONKEYBYTES)
            val txKey = ByteArray(crypto_kx_SESSIONKEYBYTES)
            
            val success = sodium.cryptoKxClientSessionKeys(
                rxKey, txKey,
                kp.publicKey.asBytes, kp.secretKey.asBytes,
                theirPubKey.asBytes
            )
            
            if (!success) {
                throw IllegalStateException("Key exchange failed (client)")
            }
            
            Logger.i("Key exchange complete (client)")
            SessionKeys(Key.fromBytes(rxKey), Key.fromBytes(txKey))
        }
    }

    /** An engine with this engine's keypair and the session keys it shares with the peer of [theirPublicKey]. */
    fun forPeer(isHost: Boolean, theirPublicKey: ByteArray): CryptoEngine =
        CryptoEngine().also { it.keypair = keypair; it.performKeyExchange(isHost, theirPublicKey) }

    /**
     * Output is the nonce followed by the ciphertext and its 16-byte tag, so a 100-byte plaintext
     * becomes 12 + 116 = 128 bytes; no associated data is bound.
     */
    fun encryptControl(plaintext: ByteArray): ByteArray {
        val keys = sessionKeys ?: run {
            Logger.w("Session keys not established, skipping encryption")
            return plaintext
        }

        val nonce = ByteArray(crypto_aead_chacha20poly1305_ietf_NPUBBYTES)
        // A fresh random nonce for each message travels in the clear ahead of the ciphertext, so
        // the receiver can split it off.
        secureRandom.nextBytes(nonce)
        
        val ciphertext = ByteArray(plaintext.size + crypto_aead_chacha20poly1305_ietf_ABYTES)
        
        val success = sodium.cryptoAeadChaCha20Poly1305IetfEncrypt(
            ciphertext, null, plaintext, plaintext.size.toLong(), null, 0,
            null, nonce, keys.txKey.asBytes
        )
        
        if (!success) {
            Logger.e("Encryption failed")
            throw IllegalStateException("Encryption failed")
        }
        
        return nonce + ciphertext
    }

    /**
     * Expects the layout that encryptControl produces on the peer and opens it with rxKey; 28
     * bytes is the minimum, which is a nonce and a tag with empty plaintext.
     */
    fun decryptControl(encrypted: ByteArray): ByteArray {
        val keys = sessionKeys ?: run {
            Logger.w("Session keys not established, skipping decryption")
            return encrypted
        }

        if (encrypted.size < crypto_aead_chacha20poly1305_ietf_NPUBBYTES + crypto_aead_chacha20poly1305_ietf_ABYTES) {
            Logger.e("Encrypted data too short")
            throw IllegalArgumentException("Invalid encrypted data")
        }

        val nonce = encrypted.copyOfRange(0, crypto_aead_chacha20poly1305_ietf_NPUBBYTES)
        val ciphertext = encrypted.copyOfRange(crypto_aead_chacha20poly1305_ietf_NPUBBYTES, encrypted.size)
        
        // Plaintext length is the ciphertext length minus the tag, e.g. a 116-byte ciphertext
        // gives 100 bytes.
        val plaintext = ByteArray(ciphertext.size - crypto_aead_chacha20poly1305_ietf_ABYTES)
        
        val success = sodium.cryptoAeadChaCha20Poly1305IetfDecrypt(
            plaintext, null, null, ciphertext, ciphertext.size.toLong(), null, 0,
            nonce, keys.rxKey.asBytes
        )
        
        // A false result means the tag did not verify, e.g. a wrong key, a changed byte or
        // audio-format input.
        if (!success) {
            Logger.e("Decryption failed")
            throw IllegalStateException("Decryption failed")
        }
        
        return plaintext
    }

    /**
     * Same layout as encryptControl but with a 24-byte nonce, so a 100-byte frame becomes 140
     * bytes; it shares txKey with control messages.
     */
    fun encryptAudio(plaintext: ByteArray): ByteArray {
        val keys = sessionKeys ?: run {
            Logger.w("Session keys not established, skipping audio encryption")
            return plaintext
        }

        val nonce = ByteArray(crypto_aead_xchacha20poly1305_ietf_NPUBBYTES)
        secureRandom.nextBytes(nonce)

        val ciphertext = ByteArray(plaintext.size + crypto_aead_xchacha20poly1305_ietf_ABYTES)

        val success = sodium.cryptoAeadXChaCha20Poly1305IetfEncrypt(
            ciphertext, null, plaintext, plaintext.size.toLong(), null, 0,
            null, nonce, keys.txKey.asBytes
        )

        if (!success) {
            Logger.e("Audio encryption failed")
            throw IllegalStateException("Audio encryption failed")
        }

        return nonce + ciphertext
    }

    fun decryptAudio(encrypted: ByteArray): ByteArray {
        val keys = sessionKeys ?: run {
            Logger.w("Session keys not established, skipping audio decryption")
            return encrypted
        }

        // The minimum here is 40 bytes, which is a 24-byte nonce and a 16-byte tag.
        if (encrypted.size < crypto_aead_xchacha20poly1305_ietf_NPUBBYTES + crypto_aead_xchacha20poly1305_ietf_ABYTES) {
            Logger.e("Encrypted audio data too short")
            throw IllegalArgumentException("Invalid encrypted audio data")
        }

        val nonce = encrypted.copyOfRange(0, crypto_aead_xchacha20poly1305_ietf_NPUBBYTES)
        val ciphertext = encrypted.copyOfRange(crypto_aead_xchacha20poly1305_ietf_NPUBBYTES, encrypted.size)

        val plaintext = ByteArray(ciphertext.size - crypto_aead_xchacha20poly1305_ietf_ABYTES)

        val success = sodium.cryptoAeadXChaCha20Poly1305IetfDecrypt(
            plaintext, null, null, ciphertext, ciphertext.size.toLong(), null, 0,
            nonce, keys.rxKey.asBytes
        )

        if (!success) {
            Logger.e("Audio decryption failed")
            throw IllegalStateException("Audio decryption failed")
        }

        return plaintext
    }

    /**
     * True once a keypair exists, even when no session keys have been derived yet; hasSessionKeys
     * tells whether data is actually encrypted.
     */
    fun isInitialized(): Boolean = keypair != null
    fun hasSessionKeys(): Boolean = sessionKeys != null

    /**
     * Sizes match the libsodium constants of the same names: 32-byte session keys, 12- and 24-byte
     * nonces, and 16-byte tags.
     */
    companion object {
        private const val crypto_kx_SESSIONKEYBYTES = 32
        private const val crypto_aead_chacha20poly1305_ietf_NPUBBYTES = 12
        private const val crypto_aead_chacha20poly1305_ietf_ABYTES = 16
        private const val crypto_aead_xchacha20poly1305_ietf_NPUBBYTES = 24
        private const val crypto_aead_xchacha20poly1305_ietf_ABYTES = 16
    }
}
