/*
 * Holds one vehicle's identifier, optional details, and session and DTC counts.
 */
package eu.velvira.app

data class OBD2Vehicle(
    val vehicle_id: String,
    val make: String?,
    val model: String?,
    val year: Int?,
    val vin: String?,
    val last_session: String?,
    val total_sessions: Int,
    val total_dtc: Int
)
