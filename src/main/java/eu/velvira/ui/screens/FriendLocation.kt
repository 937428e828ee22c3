/*
 * Pairs a user's id and name with a map position and two last-update strings.
 */
package eu.velvira.ui.screens

import com.google.android.gms.maps.model.LatLng

data class FriendLocation(
    val userId: String,
    val name: String,
    val location: LatLng,
    val lastUpdate: String,
    val lastUpdateFormatted: String // Formátovaný timestamp
)
