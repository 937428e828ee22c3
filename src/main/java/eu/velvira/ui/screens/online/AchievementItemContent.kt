/*
 * Wraps one achievement in a full-width clickable list card whose background is tinted when
 * locked. A click reports only the achievement's id.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Individual achievement item in the list with full details.
 *
 * @param achievement The achievement to display
 * @param onAchievementClick Callback for achievement click
 */
@Composable
internal fun LazyItemScope.AchievementItemContent(
    achievement: Achievement,
    onAchievementClick: (String) -> Unit,
) {
    // Keying remember on both the callback and the achievement keeps the same lambda across
    // recompositions until either one changes.
    val handleClick = remember(onAchievementClick, achievement) { { onAchievementClick(achievement.id) } }
    val modifier = Modifier.fillMaxWidth()
    Card(
        onClick = handleClick,
        modifier = modifier,
        colors =
            if (!achievement.unlocked) {
                // Locked achievements use surfaceVariant, which sets them apart from unlocked
                // ones.
                CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                )
            } else {
                CardDefaults.cardColors()
            },
    ) {
        // Card's content lambda is a ColumnScope, which is the receiver AchievementCardContent
        // needs.
        AchievementCardContent(achievement = achievement)
    }
}
