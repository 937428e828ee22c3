/*
 * Entity lists returned inside a sync reply; any list may be null when its key is absent.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SyncData(
    val tracks: List<TrackInfo>?,
    val routes: List<RouteInfo>?,
    val hazards: List<HazardApi>?,
    @SerializedName("fuel_logs")
    val fuelLogs: List<FuelLogApi>?,
    val motorcycles: List<Motorcycle>?
)
