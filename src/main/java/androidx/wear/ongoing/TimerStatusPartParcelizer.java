/*
 * Reads and writes a TimerStatusPart as fields 1 to 4. write skips any field equal to its default
 * (0 for d, false for e, -1 for f and g), and read presets exactly those defaults, so a skipped
 * field reads back unchanged.
 */
package androidx.wear.ongoing;

import unnamed.AndroidFieldParcel;
import unnamed.FieldParcel;

public final class TimerStatusPartParcelizer {
    public static TimerStatusPart read(FieldParcel versionedParcel) {
        TimerStatusPart timerStatusPart = new TimerStatusPart();
        timerStatusPart.e = false;
        // For example, a part with f = -1 writes no field 3, and read then returns this preset -1.
        timerStatusPart.f = -1;
        timerStatusPart.g = -1;
        timerStatusPart.d = versionedParcel.readLong(1, timerStatusPart.d);
        timerStatusPart.e = versionedParcel.readBoolean(2, timerStatusPart.e);
        timerStatusPart.f = versionedParcel.readLong(3, timerStatusPart.f);
        timerStatusPart.g = versionedParcel.readLong(4, timerStatusPart.g);
        return timerStatusPart;
    }

    public static void write(TimerStatusPart timerStatusPart,
            FieldParcel versionedParcel) {
        versionedParcel.getClass();
        long j = timerStatusPart.d;
        if (0 != j) {
            versionedParcel.writeField(1);
            ((AndroidFieldParcel) versionedParcel).parcel.writeLong(j);
        }
        boolean z = timerStatusPart.e;
        // The boolean goes to the underlying Parcel as an int, and only when it is true, so the
        // value written is always 1.
        if (z) {
            versionedParcel.writeField(2);
            ((AndroidFieldParcel) versionedParcel).parcel.writeInt(z ? 1 : 0);
        }
        long j2 = timerStatusPart.f;
        if (-1 != j2) {
            versionedParcel.writeField(3);
            ((AndroidFieldParcel) versionedParcel).parcel.writeLong(j2);
        }
        long j3 = timerStatusPart.g;
        if (-1 != j3) {
            versionedParcel.writeField(4);
            ((AndroidFieldParcel) versionedParcel).parcel.writeLong(j3);
        }
    }
}
