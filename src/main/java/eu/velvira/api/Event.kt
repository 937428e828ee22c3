package eu.velvira.api

import com.google.gson.annotations.SerializedName

/** An event as events.php lists it; participantCount and userRsvpStatus are the server's, for the signed-in user. */
data class Event(
    val id: String,
    val title: String,
    val description: String? = null,
    val location: String? = null,
    @SerializedName("event_date") val eventDate: String,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("participant_count") val participantCount: Int = 0,
    @SerializedName("max_participants") val maxParticipants: Int = 0,
    @SerializedName("creator_name") val creatorName: String = "",
    @SerializedName("user_rsvp_status") val userRsvpStatus: String? = null
)
