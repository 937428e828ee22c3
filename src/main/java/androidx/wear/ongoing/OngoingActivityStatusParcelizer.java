/*
 * Converts OngoingActivityStatus to and from a FieldParcel. write first rebuilds bundle f from map
 * e, storing each non-null value as a ParcelImpl under key "a" in its own inner bundle. It then
 * writes list d and, as field 2, the outer bundle. read reverses this: it reads the list and the
 * bundle, then unwraps each inner bundle back into a StatusPart to rebuild e. Keys whose entry
 * cannot be unwrapped are left out of the rebuilt map.
 */
package androidx.wear.ongoing;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AndroidFieldParcel;
import unnamed.Extensions;
import unnamed.FieldParcel;
import unnamed.ParcelableObject;

public final class OngoingActivityStatusParcelizer {
    public static OngoingActivityStatus read(FieldParcel versionedParcel) {
        OngoingActivityStatus ongoingActivityStatus = new OngoingActivityStatus();
        ongoingActivityStatus.d = new ArrayList();
        ongoingActivityStatus.e = new HashMap();
        ongoingActivityStatus.d =
                versionedParcel.readList(ongoingActivityStatus.d);
        Bundle previous = ongoingActivityStatus.f;
        // The bundle is read with the class loader of AndroidFieldParcel; without field 2, f keeps
        // its prior value.
        ongoingActivityStatus.f = versionedParcel.readField(2)
                ? ((AndroidFieldParcel) versionedParcel).parcel.readBundle(
                        AndroidFieldParcel.class.getClassLoader())
                : previous;
        HashMap hashMap = new HashMap();
        ParcelableObject fromBundle;
        // For each key, an entry that is not a ParcelImpl, or whose lookup throws a
        // RuntimeException, ends up null and is not put in the map.
        for (String str : ongoingActivityStatus.f.keySet()) {
            Bundle bundle = ongoingActivityStatus.f;
            fromBundle = null;
            try {
                Bundle bundle2 = (Bundle) bundle.getParcelable(str);
                if (bundle2 != null) {
                    // Sets the loader the inner bundle uses to unparcel its wrapped value.
                    bundle2.setClassLoader(Extensions.class.getClassLoader());
                    Parcelable parcelable = bundle2.getParcelable("a");
                    if (parcelable instanceof ParcelImpl) {
                        fromBundle = ((ParcelImpl) parcelable).d;
                    } else {
                        throw new IllegalArgumentException("Invalid parcel");
                    }
                }
            } catch (RuntimeException unused) {
                fromBundle = null;
            }
            StatusPart part = (StatusPart) fromBundle;
            if (part != null) {
                hashMap.put(str, part);
            }
        }
        ongoingActivityStatus.e = hashMap;
        return ongoingActivityStatus;
    }

    public static void write(OngoingActivityStatus ongoingActivityStatus,
            FieldParcel versionedParcel) {
        versionedParcel.getClass();
        ongoingActivityStatus.getClass();
        Bundle bundle = new Bundle();
        for (Map.Entry entry : (Set<Map.Entry>) ongoingActivityStatus.e.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("a", new ParcelImpl((ParcelableObject) value));
                bundle.putParcelable(str, bundle2);
            }
        }
        // f is replaced on every write, so the bundle that is written mirrors e at that moment
        // rather than any earlier contents.
        ongoingActivityStatus.f = bundle;
        versionedParcel.writeList(ongoingActivityStatus.d);
        versionedParcel.writeField(2);
        ((AndroidFieldParcel) versionedParcel).parcel.writeBundle(ongoingActivityStatus.f);
    }
}
