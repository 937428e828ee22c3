/*
 * Holds a list, a map of keyed status parts, and the bundle that OngoingActivityStatusParcelizer
 * uses to carry that map.
 */
package androidx.wear.ongoing;

import android.os.Bundle;

import androidx.versionedparcelable.CustomVersionedParcelable;

import java.util.HashMap;
import java.util.List;

class OngoingActivityStatus extends CustomVersionedParcelable {
    public Bundle f;
    public HashMap e;
    public List d;

    public OngoingActivityStatus() {
    }
}
