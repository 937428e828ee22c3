package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Track info - individual track details. Gson skips constructor defaults, so name, date and
 * isPublic are null when the server leaves their keys out; readers fall back to title and createdAt.
 */
data class TrackInfo(
    val id: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("user_name")
    val userName: String?,
    val title: String,
    val name: String? = title,
    val description: String?,
    @SerializedName("distance_km")
    val distanceKm: Double,
    @SerializedName("duration_minutes")
    val durationMinutes: Int,
    @SerializedName("avg_speed")
    val avgSpeed: Double,
    @SerializedName("max_speed")
    val maxSpeed: Double,
    @SerializedName("motorcycle_brand")
    val motorcycleBrand: String?,
    @SerializedName("motorcycle_model")
    val motorcycleModel: String?,
    @SerializedName("created_at")
    val createdAt: String,
    val date: String? = createdAt,
    @SerializedName("is_public")
    val isPublic: Boolean? = true
)
