package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Complete OBD2 compatibility data for a motorcycle.
 */
data class MotorcycleOBD2Data(
    @SerializedName("motorcycle_id") val motorcycleId: String,
    val brand: String,
    val model: String,
    val year: Int,
    @SerializedName("has_obd2") val hasObd2: Boolean,
    @SerializedName("obd2_protocol") val obd2Protocol: String?,
    @SerializedName("connector_type") val connectorType: String?,
    val pids: List<PidApi>?
)
