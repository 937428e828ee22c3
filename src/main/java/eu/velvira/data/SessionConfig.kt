/*
 * Holds a session's settings and moves them through an Android Parcel, with kotlinx serialization
 * marked as the other format. writeToParcel emits version, mode, groupId, crypto, optional star
 * and mesh, then codec, and the CREATOR reads them back in that same order, so both sides must
 * change together.
 */
package eu.velvira.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
data class SessionConfig(
    val version: Int = 1,
    val mode    : String,
    val groupId : String,

    val crypto: CryptoConfig,
    val star:   StarConfig? = null,
    val mesh:   MeshConfig? = null,
    val codec:  CodecConfig
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SessionConfig> {
            // Reads strictly in write order; the !! on mode and groupId holds because
            // writeToParcel only writes them from non-null properties.
            override fun createFromParcel(parcel: Parcel): SessionConfig =
                SessionConfig(
                    version = parcel.readInt(),
                    mode = parcel.readString()!!,
                    groupId = parcel.readString()!!,
                    crypto = CryptoConfig.CREATOR.createFromParcel(parcel),
                    star = if (parcel.readInt() == 0) null else parcelableCreator<StarConfig>().createFromParcel(parcel),
                    mesh = if (parcel.readInt() == 0) null else MeshConfig.CREATOR.createFromParcel(parcel),
                    codec = parcelableCreator<CodecConfig>().createFromParcel(parcel)
                )
            override fun newArray(size: Int): Array<SessionConfig?> = arrayOfNulls(size)
        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeString(mode)
        parcel.writeString(groupId)
        crypto.writeToParcel(parcel, flags)
        // Nullable members are prefixed with a presence flag (0 = absent, 1 = present)
        if (star == null) parcel.writeInt(0) else { parcel.writeInt(1); star.writeToParcel(parcel, flags) }
        if (mesh == null) parcel.writeInt(0) else { parcel.writeInt(1); mesh.writeToParcel(parcel, flags) }
        codec.writeToParcel(parcel, flags)
    }
}
