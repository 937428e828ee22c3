/*
 * Carries a planned ride's details, optionally tied to a group by groupId, with Gson renaming each
 * multiword field to its snake_case key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Only title and startTime are non-null; the start point is the separate nullable startLat and
 * startLng, and isPublic is true unless set.
 */
data class CreateGroupRideRequest(
    val title: String,
    val description: String?,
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
    @SerializedName("is_public")
    val isPublic: Boolean = true
)
