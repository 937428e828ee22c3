/*
 * Gson model of an uploaded audio recording, holding its file URL, optional title, duration,
 * recording type, coordinates and ride link.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AudioUpload(
    val id: String,
    @SerializedName("user_id") val userId: String,
    val title: String?,
    @SerializedName("file_url") val fileUrl: String,
    val duration: Int?,
    @SerializedName("recording_type") val recordingType: String?,
    val latitude: Double?,
    val longitude: Double?,
    @SerializedName("ride_id") val rideId: String?,
    @SerializedName("created_at") val createdAt: String
)
