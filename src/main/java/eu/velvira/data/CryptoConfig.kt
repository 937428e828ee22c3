package eu.velvira.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The session's key material: [publicKey] is the host's X25519 key-exchange public key (Base64), from
 * which a joining rider derives the session keys.
 */
@Serializable
data class CryptoConfig(val publicKey: String) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(publicKey)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CryptoConfig> {
            override fun createFromParcel(parcel: Parcel) = CryptoConfig(parcel.readString()!!)
            override fun newArray(size: Int): Array<CryptoConfig?> = arrayOfNulls(size)
        }
    }
}
