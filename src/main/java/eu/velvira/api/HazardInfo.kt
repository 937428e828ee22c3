/*
 * Describes one hazard with numeric coordinates and an integer distance. Gson fills hazard_id,
 * reported_by, reported_at and verification_count from snake_case keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class HazardInfo(
    @SerializedName("hazard_id") val hazardId: String,
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val severity: String,
    val distance: Int,
    @SerializedName("reported_by") val reportedBy: String,
    @SerializedName("reported_at") val reportedAt: String,
    @SerializedName("verification_count") val verificationCount: Int
)
