/*
 * Plain holder for the values that OngoingActivityDataParcelizer writes and reads by field number;
 * it has no behaviour of its own.
 */
package androidx.wear.ongoing;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import unnamed.ParcelableObject;

public class OngoingActivityData implements ParcelableObject {
    public Icon d;
    public Icon e;
    public PendingIntent g;
    public String h;
    public String j;
    public int i;
    public String m;
    public OngoingActivityStatus f;
    public long k;
    public String l;

    public OngoingActivityData() {
    }
}
