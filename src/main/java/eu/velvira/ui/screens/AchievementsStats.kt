/*
 * Shows a "Your Progress" header and a row of three stats taken from the given state holders:
 * unlocked out of total, points, and a percentage. Reading each .value here ties this composable's
 * recomposition to those states.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.AchievementsStats(
    unlockedCount: MutableState<Int>,
    totalCount: MutableState<Int>,
    totalPoints: MutableState<Int>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Your Progress",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        
        // SpaceAround spreads the three stats evenly across the full width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            // Shows the raw counts, for example 7 unlocked of 12 as "7 / 12".
            StatItem("Unlocked", "${unlockedCount.value} / ${totalCount.value}")
            StatItem("Points", totalPoints.value.toString())
            // The percentage is truncated, not rounded. Float division of 7 by 12 gives 0.5833,
            // times 100 is 58.33, and toInt shows 58%.
            StatItem("Progress", "${((unlockedCount.value.toFloat() / totalCount.value) * 100).toInt()}%")
        }
    }
}
