package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Achievement data models for backend integration
 */

data class Achievement(
    val id: String,
    val code: String,
    val title: String,
    val description: String,
    val category: String,
    @SerializedName("badge_icon")
    val badgeIcon: String?,
    val points: Int,
    val requirement: Int,
    @SerializedName("requirement_type")
    val requirementType: String
)
