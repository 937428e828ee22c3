package eu.velvira.api

import com.google.gson.annotations.SerializedName

/** Podaci za jednog sudionika group ridea (pozicija + info o vozilu). */
data class GroupRideParticipant(
    @SerializedName("user_id") val userId: String,
    val username: String,
    @SerializedName("display_name") val displayName: String?,
    val avatar: String?,
    @SerializedName("motorcycle_brand") val motorcycleBrand: String?,
    @SerializedName("motorcycle_model") val motorcycleModel: String?,
    @SerializedName("current_lat") val currentLat: Double?,
    @SerializedName("current_lng") val currentLng: Double?,
    @SerializedName("last_update") val lastUpdate: String?,
    val role: String,
    @SerializedName("joined_at") val joinedAt: String
)
