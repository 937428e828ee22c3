/*
 * Holds a user's achievements plus unlocked, total and total_points counts from a JSON response.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UserAchievementsResponse(
    val success: Boolean,
    val achievements: List<UserAchievement>,
    val unlocked: Int,
    val total: Int,
    @SerializedName("total_points") val totalPoints: Int
)
