// Stand-in for Google Maps' MarkerOptions (see maps/MapView).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;

    /**
     * Accepts null, where the Maps SDK throws on a null position.
     */
    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions title(String t) { title = t; return this; }
    public MarkerOptions snippet(String s) { snippet = s; return this; }
    public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
}
