/*
 * Holds one point of interest as read from a JSON response; @SerializedName ties snake_case keys
 * such as opening_hours and photo_url to the camelCase properties, while unannotated names must
 * match the JSON keys exactly.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Latitude, longitude and ratingAverage are strings here, unlike the Double coordinates in
 * POISearchRequest, so they need parsing before any numeric use. verified is an Int, not a
 * Boolean. Properties without a default must be passed when building an instance in Kotlin.
 */
data class POIApi(
    val id: Int,
    val name: String,
    val category: String,
    
    // Coordenadas
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    
    // Distancia
    val distance: Double? = null,
    
    // Informaci√≥n adicional
    val address: String?,
    val city: String? = null,
    val country: String? = null,
    val phone: String?,
    val website: String?,
    @SerializedName("opening_hours")
    val openingHours: String?,
    val description: String? = null,
    val amenities: String? = null,
    
    // Ratings
    @SerializedName("rating_average")
    val ratingAverage: String? = null,
    @SerializedName("rating_count")
    val ratingCount: Int? = null,
    val rating: Float? = null,
    @SerializedName("review_count")
    val reviewCount: Int? = null,
    
    // Metadata
    val notes: String?,
    @SerializedName("photo_url")
    val photoUrl: String?,
    val verified: Int,
    val status: String? = null,
    @SerializedName("added_by")
    val addedBy: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
