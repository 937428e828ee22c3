package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UnlockAchievementResponse(
    val success: Boolean,
    @SerializedName("newly_unlocked") val newlyUnlocked: Boolean = false,
    val achievement: UserAchievement? = null
)
