package eu.velvira.data

import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Configurazione di rete della stella: SSID, password, indirizzo host e
 * porte per controllo e audio.
 *
 * [cipher] e' l'algoritmo di cifratura; se manca si assume "WPA2".
 */
@Serializable
@kotlinx.parcelize.Parcelize
data class StarConfig(
    val ssid: String,
    val password: String,
    val cipher: String = "WPA2",
    val hostIp: String,
    val ctrlPort: Int,
    val audioPort: Int,
) : Parcelable
