/*
 * Gson serializes this as an account sign-up body with snake_case keys.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only email, password and display name must be given; the motorcycle fields and avatar default to
 * null.
 */
data class RegisterRequest(
    val email: String,
    val password: String,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String? = null,
    @SerializedName("motorcycle_model") val motorcycleModel: String? = null,
    @SerializedName("motorcycle_year") val motorcycleYear: String? = null,
    val avatar: String? = null
)
