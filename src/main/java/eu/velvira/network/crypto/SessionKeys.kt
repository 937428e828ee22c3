/*
 * Pairs the receive key used for decryption with the transmit key used for encryption.
 */
package eu.velvira.network.crypto

import com.goterl.lazysodium.utils.Key

internal data class SessionKeys(
    val rxKey: Key,
    val txKey: Key
)
