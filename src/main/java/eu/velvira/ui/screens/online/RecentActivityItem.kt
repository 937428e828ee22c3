/*
 * Draws a "Recent Activity" section for a lazy list: a header row with a bold title and a "View
 * All" button, then a full-width card whose padded column holds no children. Clicking the button
 * calls the onActivityFeed callback passed in at construction, with nothing run in between.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

private class RecentActivityItem(
    private val onActivityFeed: () -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        Column {
            // SpaceBetween puts the title at the start of the row and the button at the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Recent Activity",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )

                TextButton(onClick = onActivityFeed) {
                    Text("View All")
                }
            }

            Spacer(modifier = Modifier.height(Spacing.small))

            // Placeholder for recent activity items
            Card(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.padding(Spacing.medium)
                ) {
                }
            }
        }
    }
}
