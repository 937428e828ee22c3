package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for liking a video
 */
data class LikeVideoRequest(
    @SerializedName("video_id")
    val videoId: String
)
