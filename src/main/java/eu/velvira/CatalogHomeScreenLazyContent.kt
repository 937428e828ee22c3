/*
 * Supplies the content of a lazy list as a function object. Invoking it with a LazyListScope adds
 * one clickable card for each element of screens, in list order. Each card shows the screen's
 * icon, title and category, followed by a chevron, and a tap passes that screen's route to
 * onScreenClick.
 */
package eu.velvira

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import eu.velvira.ui.theme.Spacing

/**
 * Implementing (LazyListScope) -> Unit lets an instance stand in for a lazy list content lambda.
 */
internal class CatalogHomeScreenLazyContent(
    private val screens: List<UIScreen>,
    private val onScreenClick: (String) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // An empty list adds no items. No key is given, so items are identified by position.
        scope.items(screens) { screen ->
            Card(
                onClick = { onScreenClick(screen.route) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Spacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = screen.icon,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.secondary,
                    )
                    // weight(1f) gives the text column all the width the two icons leave, which
                    // pushes the chevron to the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = screen.title,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(
                            text = screen.category,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
