/*
 * Holds one location record decoded by Gson. SerializedName maps snake_case JSON keys onto
 * camelCase properties.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay as raw strings, and speed, heading, altitude and accuracy may be null.
 */
data class MyLocation(
    val id: String,
    @SerializedName("user_id") val userId: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Double?,
    val heading: Double?,
    val altitude: Double?,
    val accuracy: Double?,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("expires_at") val expiresAt: String
)
