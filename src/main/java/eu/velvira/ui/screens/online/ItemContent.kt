/*
 * Draws one leaderboard row for a lazy list, as an object that implements the composable item
 * lambda taking the list scope and an index. The index is looked up in the list held by the
 * object, and that entry fills a card holding a rank badge, the name and the value. The entry
 * whose isCurrentUser flag is set gets a highlighted card and a bold name.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.ui.theme.Spacing

/**
 * The list must cover every index the lazy list passes in, or the lookup throws
 * IndexOutOfBoundsException.
 */
class ItemContent(
    private val items: List<LeaderEntry>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val entry = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = if (entry.isCurrentUser) {
                // Only the current user's card takes secondaryContainer as its background, and
                // every other card keeps the default card colors.
                CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                )
            } else {
                CardDefaults.cardColors()
            },
        ) {
            // The badge has a fixed 40 dp size and the name takes weight 1f. The name therefore
            // absorbs the spare width, which pushes the value to the row's end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.medium),
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Badge colorido por posição
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(
                            color = when (entry.rank) {
                                // Ranks 1 to 3 each get their own badge background, and any other
                                // rank, such as 4 or 0, falls back to surface.
                                1 -> MaterialTheme.colorScheme.secondary // 🟡 OURO
                                2 -> MaterialTheme.colorScheme.tertiary // ⚪ PRATA
                                3 -> MaterialTheme.colorScheme.surfaceVariant // 🟠 BRONZE
                                else -> MaterialTheme.colorScheme.surface
                            },
                            shape = MaterialTheme.shapes.medium,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The rank is shown with a hash prefix, so rank 7 reads "#7".
                    Text(
                        "#${entry.rank}",
                        color = when (entry.rank) {
                            // Text color follows the badge only for ranks 1 and 2, and rank 3 and
                            // every other rank use onSurface.
                            1 -> MaterialTheme.colorScheme.onSecondary
                            2 -> MaterialTheme.colorScheme.onTertiary
                            else -> MaterialTheme.colorScheme.onSurface
                        },
                        fontWeight = FontWeight.Bold,
                    )
                }

                // Nome
                Text(
                    text = entry.name,
                    modifier = Modifier.weight(1f),
                    fontWeight = if (entry.isCurrentUser) FontWeight.Bold else FontWeight.Normal,
                    style = MaterialTheme.typography.titleMedium,
                )

                // Valor
                Text(
                    text = entry.value,
                    color = MaterialTheme.colorScheme.secondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
