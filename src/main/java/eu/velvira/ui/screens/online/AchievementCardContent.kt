/*
 * Shows one achievement as a row: a large icon glyph on the left, then a text column with the
 * title, a dimmed description, an unlock line that appears only for unlocked achievements, and a
 * fainter rarity label. It is an extension on ColumnScope, so it can only be called inside a
 * Column-based parent such as a Material card's content.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

/**
 * Card content showing achievement icon, title, description, unlock date if applicable, and rarity.
 *
 * @param achievement The achievement to display
 */
@Composable
internal fun ColumnScope.AchievementCardContent(achievement: Achievement) {
    // The padding is on the Row itself, so every child sits inset from the card edge. Centering
    // vertically keeps the icon level with the middle of the text block, however many lines that
    // block wraps to.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(Spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon
        Text(
            text = achievement.icon,
            style = MaterialTheme.typography.displaySmall,
            color = MaterialTheme.colorScheme.secondary,
        )

        // weight(1f) comes from the enclosing Row and gives this column all the width left after
        // the icon. Long titles and descriptions therefore wrap instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // Title
            Text(
                text = achievement.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )

            // Description
            Text(
                text = achievement.description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            )

            // Unlock date (if unlocked)
            if (achievement.unlocked) {
                // The unlockedDate value is placed into the label by string interpolation, so its
                // string form shows exactly as it is.
                Text(
                    text = "Unlocked: ${achievement.unlockedDate}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.secondary,
                )
            }

            // Rarity indicator
            Text(
                text = achievement.rarity,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            )
        }
    }
}
