/*
 * Holds one hazard record that Gson reads from JSON, mapping snake_case keys to these properties
 * through the SerializedName annotations. Latitude and longitude stay strings here, so callers
 * must parse them before using them as numbers.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties mark values the JSON may lack. Callers must handle a null verificationCount
 * as well as its zero default.
 */
data class HazardApi(
    val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("user_name") val userName: String?,
    val title: String,
    val description: String?,
    @SerializedName("hazard_type") val hazardType: String,
    val severity: String,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String,
    @SerializedName("location_name") val locationName: String?,
    val photo: String?,
    val status: String,
    @SerializedName("verified_by_admin") val verifiedByAdmin: Boolean,
    @SerializedName("verification_count") val verificationCount: Int? = 0,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("updated_at") val updatedAt: String? = null
)
