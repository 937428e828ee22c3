/*
 * Compose pieces that hold no state of their own: a row of filter chips, a header and entry row
 * for a three-column ranking, and an unlocked count with a progress bar. The header and every
 * entry row use the same column widths, so they line up when stacked.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// The rows of LeaderboardLazyListContent and the header of AchievementsListContent.

@Composable
internal fun CategoryChips(categories: List<String>, onCategoryChange: (String) -> Unit, selectedCategory: MutableState<String>) {
    // Selection is read from selectedCategory, but a tap only calls onCategoryChange. The caller
    // therefore decides whether and when the highlighted chip changes.
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        categories.forEach { c -> FilterChip(selected = selectedCategory.value == c, onClick = { onCategoryChange(c) }, label = { Text(c) }) }
    }
}

/**
 * A fixed 40 dp rank column, a name column taking the remaining width, and a score at its natural
 * width. LeaderboardEntryRow repeats this layout so the columns align.
 */
@Composable
internal fun LeaderboardHeader() {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("#", Modifier.width(40.dp), fontWeight = FontWeight.Bold)
        Text("Rider", Modifier.weight(1f), fontWeight = FontWeight.Bold)
        Text("Score", fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun LeaderboardEntryRow(entry: LeaderEntry) {
    // The current user's row is drawn bold in the primary colour; all other rows use normal weight
    // and onSurface.
    val weight = if (entry.isCurrentUser) FontWeight.Bold else FontWeight.Normal
    val color = if (entry.isCurrentUser) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(entry.rank.toString(), Modifier.width(40.dp), fontWeight = weight, color = color)
        Text(entry.name, Modifier.weight(1f), fontWeight = weight, color = color)
        Text(entry.value, fontWeight = weight, color = color)
    }
}

/**
 * progress is shown as given and is not derived from the counts. The indicator draws a fraction
 * from 0 to 1, so 3 of 12 unlocked would be passed as 0.25.
 */
@Composable
internal fun AchievementsHeader(unlockedCount: Int, totalCount: Int, progress: Float) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$unlockedCount of $totalCount unlocked", style = MaterialTheme.typography.titleMedium)
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
    }
}
