/*
 * Holds a trip's name, distance, date and vehicle as text; vehicleType defaults to MOTORCYCLE when
 * omitted.
 */
package eu.velvira.ui.screens.trips

import eu.velvira.data.models.VehicleType

private data class TripPreview(
    val name: String,
    val distance: String,
    val date: String,
    val vehicle: String,
    val vehicleType: VehicleType = VehicleType.MOTORCYCLE
)
