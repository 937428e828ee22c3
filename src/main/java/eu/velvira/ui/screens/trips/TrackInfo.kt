/*
 * Holds a track's id and display strings for name, distance, duration, date and vehicle;
 * vehicleType defaults to MOTORCYCLE.
 */
package eu.velvira.ui.screens.trips

import eu.velvira.data.models.VehicleType

internal data class TrackInfo(
    val id: String,
    val name: String,
    val distance: String,
    val duration: String,
    val date: String,
    val vehicle: String,
    val vehicleType: VehicleType = VehicleType.MOTORCYCLE
)
