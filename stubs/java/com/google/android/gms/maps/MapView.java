// Stand-in for Google Maps' MapView (Play services, not here): a plain view that draws no map; its
// GoogleMap keeps the markers and camera the app sets, so a test can read them.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    /** Hands the map over on the main thread, as the real view does once the map is loaded. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    /** The map of this view (for tests). */
    public GoogleMap getMap() {
        return map;
    }
}
