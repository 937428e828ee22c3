package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UserAchievement(
    @SerializedName("achievement_id") val achievementId: String,
    @SerializedName("is_unlocked") val isUnlocked: Boolean = false
)
