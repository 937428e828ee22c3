/*
 * Reads and writes a TextStatusPart's string as field 1. write skips the empty string and read
 * falls back to an empty string, so either case reads back as the same value.
 */
package androidx.wear.ongoing;

import unnamed.FieldParcel;

public final class TextStatusPartParcelizer {
    public static TextStatusPart read(FieldParcel versionedParcel) {
        TextStatusPart textStatusPart = new TextStatusPart();
        textStatusPart.d = "";
        textStatusPart.d = versionedParcel.readString("", 1);
        return textStatusPart;
    }

    public static void write(TextStatusPart textStatusPart,
            FieldParcel versionedParcel) {
        versionedParcel.getClass();
        String str = textStatusPart.d;
        if (!"".equals(str)) {
            versionedParcel.writeString(str, 1);
        }
    }
}
