package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UserAchievement(
    @SerializedName("achievement_id") val achievementId: String,
    @SerializedName("is_unlocked") val isUnlocked: Boolean = false,
    val title: String = "",
    val description: String = "",
    val category: String = "",
    val points: Int = 0,
    @SerializedName("badge_icon") val badgeIcon: String? = null,
    @SerializedName("unlocked_at") val unlockedAt: String? = null,
    val progress: Int = 0
)
