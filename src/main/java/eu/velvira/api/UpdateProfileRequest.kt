/*
 * Holds a profile edit in which every field is optional; SerializedName maps a field to a
 * snake_case JSON key where the Kotlin name differs.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * motorcycleYear is typed as a String rather than a number, so Gson writes it as JSON text, not as
 * a numeric value.
 */
data class UpdateProfileRequest(
    @SerializedName("display_name") val displayName: String? = null,
    val bio: String? = null,
    val location: String? = null,
    val country: String? = null,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String? = null,
    @SerializedName("motorcycle_model") val motorcycleModel: String? = null,
    @SerializedName("motorcycle_year") val motorcycleYear: String? = null,
    @SerializedName("liverider_enabled") val liveriderEnabled: Boolean? = null,
    @SerializedName("liverider_mode") val liveriderMode: String? = null,
    @SerializedName("liverider_color") val liveriderColor: String? = null
)
