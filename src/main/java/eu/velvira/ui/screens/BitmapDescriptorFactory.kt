package eu.velvira.ui.screens

import com.google.android.gms.maps.model.BitmapDescriptor

// Wrapper around the Maps SDK marker factory with the hues used here
object BitmapDescriptorFactory {
    fun defaultMarker(hue: Float): BitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(hue)
    /**
     * Hues are colour-wheel degrees from 0 to 360, as the Maps SDK expects.
     */
    const val HUE_AZURE = 210.0f
    const val HUE_GREEN = 120.0f
}
