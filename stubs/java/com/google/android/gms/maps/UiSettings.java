// Stand-in for Google Maps' UiSettings (see MapView): the switches the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Zoom controls and the my-location button start off here; the Maps SDK starts them on.
     */
    private boolean zoomControls, myLocationButton, scrollGestures = true, zoomGestures = true;

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setScrollGesturesEnabled(boolean on) { scrollGestures = on; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setZoomGesturesEnabled(boolean on) { zoomGestures = on; }
}
