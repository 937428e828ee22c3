/*
 * Status part made of three longs and a boolean. equals compares all four fields and hashCode
 * combines the same four, so equal parts hash alike.
 */
package androidx.wear.ongoing;

import java.util.Objects;

class TimerStatusPart extends StatusPart {
    public long d;
    public boolean e;
    public long f;
    public long g;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TimerStatusPart)) {
            return false;
        }
        TimerStatusPart timerStatusPart = (TimerStatusPart) obj;
        return d == timerStatusPart.d
                && e == timerStatusPart.e
                && f == timerStatusPart.f
                && g == timerStatusPart.g;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                d, e, f, g);
    }

    public TimerStatusPart() {
    }
}
