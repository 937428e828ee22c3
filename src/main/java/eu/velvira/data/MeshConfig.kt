/*
 * Holds a mesh service name, two port numbers and a ttl in a form that kotlinx serialization and
 * Android parcels can both carry; writeToParcel writes the fields in a fixed order that Creator
 * reads back in the same order.
 */
package eu.velvira.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Serializable and parcelable mesh configuration
 */
@Serializable
data class MeshConfig(
    val serviceName: String,
    val ctrlPort: Int,
    val audioPort: Int,
    val ttl: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Write order must match the read order in createFromParcel, or the ints land in the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceName)
        parcel.writeInt(ctrlPort)
        parcel.writeInt(audioPort)
        parcel.writeInt(ttl)
    }

    class Creator : Parcelable.Creator<MeshConfig> {
        override fun createFromParcel(parcel: Parcel): MeshConfig {
            // The non-null assertion holds because writeToParcel always writes a non-null
            // serviceName.
            return MeshConfig(
                serviceName = parcel.readString()!!,
                ctrlPort = parcel.readInt(),
                audioPort = parcel.readInt(),
                ttl = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MeshConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when
         * rebuilding parcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MeshConfig> = Creator()
    }
}
