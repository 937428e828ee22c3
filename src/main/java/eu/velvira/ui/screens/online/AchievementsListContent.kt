package eu.velvira.ui.screens.online

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme

/**
 * Scrollable list of achievements with header stats and items.
 *
 * @param achievements List of all achievements
 * @param unlockedCount Number of unlocked achievements
 * @param totalCount Total number of achievements
 * @param progress Completion progress
 * @param onAchievementClick Callback for achievement click
 */
internal fun LazyListScope.AchievementsListContent(
    achievements: List<Achievement>,
    unlockedCount: Int,
    totalCount: Int,
    progress: Float,
    onAchievementClick: (String) -> Unit,
) {
    // The counts and progress come from the caller, not from the achievements list, so the header
    // can differ from achievements.size.
    item {
        AchievementsHeader(
            unlockedCount = unlockedCount,
            totalCount = totalCount,
            progress = progress,
        )
    }
    item { HorizontalDivider(color = MaterialTheme.colorScheme.outline) }
    // Items are keyed by position alone, and each sits two slots below the header and divider.
    items(achievements.size) { index ->
        AchievementItemContent(
            achievement = achievements[index],
            onAchievementClick = onAchievementClick,
        )
    }
}
