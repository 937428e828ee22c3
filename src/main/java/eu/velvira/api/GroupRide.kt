/*
 * Holds one group ride as Gson reads it, and is the ride nested in GroupRideDetailResponse;
 * @SerializedName ties each snake_case JSON key to its camelCase property, and unannotated fields
 * match by name.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Times such as startTime, createdAt and updatedAt stay raw strings, so any parsing is left to
 * callers; nullable fields like maxParticipants or startLat may be null.
 */
data class GroupRide(
    val id: String,
    val title: String,
    val description: String?,
    @SerializedName("creator_id")
    val creatorId: String,
    @SerializedName("creator_name")
    val creatorName: String,
    @SerializedName("group_id")
    val groupId: String?,
    @SerializedName("start_location")
    val startLocation: String?,
    @SerializedName("start_lat")
    val startLat: Double?,
    @SerializedName("start_lng")
    val startLng: Double?,
    @SerializedName("planned_route")
    val plannedRoute: String?,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("estimated_duration")
    val estimatedDuration: Int?,
    @SerializedName("max_participants")
    val maxParticipants: Int?,
    @SerializedName("current_participants")
    val currentParticipants: Int,
    val status: String,
    @SerializedName("is_public")
    val isPublic: Boolean,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
