package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for motorcycle OBD2 data.
 */
data class MotorcycleOBD2Response(
    val success: Boolean,
    @SerializedName("motorcycle_id") val motorcycleId: String,
    val brand: String,
    val model: String,
    val year: Int,
    @SerializedName("obd2_protocol") val obd2Protocol: String?,
    @SerializedName("connector_type") val connectorType: String?,
    @SerializedName("baud_rate") val baudRate: Int?,
    val pids: List<PidApi>,
    @SerializedName("standard_pids") val standardPids: List<PidApi>?,
    @SerializedName("proprietary_pids") val proprietaryPids: List<PidApi>?
)
