// Stand-in for Google Maps' GoogleMap (see MapView): keeps the markers, camera, map type and click
// listener the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener clickListener;

    GoogleMap() {}

    public UiSettings getUiSettings() { return uiSettings; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public CameraPosition getCameraPosition() { return camera; }
    public void moveCamera(CameraUpdate update) { camera = update.position; }
    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public void clear() { markers.clear(); }

    /** The markers on the map now (for tests). */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    /** A tap on the map at this point (for tests). */
    public void click(LatLng point) {
        if (clickListener != null) clickListener.onMapClick(point);
    }
}
