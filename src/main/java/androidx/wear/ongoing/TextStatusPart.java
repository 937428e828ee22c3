/*
 * Status part holding one string; two parts are equal when their strings are equal, and hashing
 * uses that same string.
 */
package androidx.wear.ongoing;

import java.util.Objects;

class TextStatusPart extends StatusPart {
    public String d;

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TextStatusPart
                && d.equals(((TextStatusPart) obj).d);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(d);
    }

    public TextStatusPart() {
    }
}
