/*
 * Converts OngoingActivityData to and from a FieldParcel using numbered fields. write emits them
 * in the order 1, 10, 2, 3, 4, 5, 6, 7, 8, 9, and read asks for them in that same sequence. Most
 * fields are written only when they differ from the fallback that read uses, so a skipped field
 * reads back as null, or as -1 for i. write needs the parcel to be an AndroidFieldParcel, because
 * field 8 goes straight to its underlying Parcel.
 */
package androidx.wear.ongoing;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import unnamed.AndroidFieldParcel;
import unnamed.FieldParcel;
import unnamed.ParcelableObject;

public final class OngoingActivityDataParcelizer {
    /**
     * Starts from a new object, so each fallback passed to the reader is that object's initial
     * value: null for references and 0 for k.
     */
    public static OngoingActivityData read(FieldParcel versionedParcel) {
        OngoingActivityData ongoingActivityData = new OngoingActivityData();
        ongoingActivityData.d =
                (Icon) versionedParcel.readParcelable(ongoingActivityData.d, 1);
        ongoingActivityData.m =
                versionedParcel.readString(ongoingActivityData.m, 10);
        ongoingActivityData.e =
                (Icon) versionedParcel.readParcelable(ongoingActivityData.e, 2);
        // Field 3 is a presence marker followed by a nested versioned object; when it is missing,
        // f keeps its initial null.
        ParcelableObject status = ongoingActivityData.f;
        ongoingActivityData.f =
                (OngoingActivityStatus) (versionedParcel.readField(3)
                        ? versionedParcel.readVersionedParcelable() : status);
        ongoingActivityData.g =
                (PendingIntent) versionedParcel.readParcelable(ongoingActivityData.g, 4);
        ongoingActivityData.h =
                versionedParcel.readString(ongoingActivityData.h, 5);
        // write omits field 6 when i is -1, so an absent field 6 reads back as -1.
        ongoingActivityData.i =
                versionedParcel.readInt(-1, 6);
        ongoingActivityData.j =
                versionedParcel.readString(ongoingActivityData.j, 7);
        // Unlike readString, readLong takes the field number first and the fallback second.
        ongoingActivityData.k =
                versionedParcel.readLong(8, ongoingActivityData.k);
        ongoingActivityData.l =
                versionedParcel.readString(ongoingActivityData.l, 9);
        return ongoingActivityData;
    }

    public static void write(OngoingActivityData ongoingActivityData,
            FieldParcel versionedParcel) {
        // getClass() on a null parcel throws NullPointerException before anything is written.
        versionedParcel.getClass();
        Icon icon = ongoingActivityData.d;
        if (icon != null) {
            versionedParcel.writeParcelable(icon, 1);
        }
        String str = ongoingActivityData.m;
        if (str != null) {
            versionedParcel.writeString(str, 10);
        }
        versionedParcel.writeParcelable(ongoingActivityData.e, 2);
        OngoingActivityStatus ongoingActivityStatus = ongoingActivityData.f;
        if (ongoingActivityStatus != null) {
            versionedParcel.writeField(3);
            versionedParcel.writeVersionedParcelable(ongoingActivityStatus);
        }
        versionedParcel.writeParcelable(ongoingActivityData.g, 4);
        String str2 = ongoingActivityData.h;
        if (str2 != null) {
            versionedParcel.writeString(str2, 5);
        }
        int i = ongoingActivityData.i;
        if (-1 != i) {
            versionedParcel.writeInt(i, 6);
        }
        String str3 = ongoingActivityData.j;
        if (str3 != null) {
            versionedParcel.writeString(str3, 7);
        }
        long j = ongoingActivityData.k;
        // Field 8 is written even when k is 0, by marking the field and writing the long to the
        // underlying Parcel; a parcel that is not an AndroidFieldParcel fails the cast here.
        versionedParcel.writeField(8);
        ((AndroidFieldParcel) versionedParcel).parcel.writeLong(j);
        String str4 = ongoingActivityData.l;
        if (str4 != null) {
            versionedParcel.writeString(str4, 9);
        }
    }
}
