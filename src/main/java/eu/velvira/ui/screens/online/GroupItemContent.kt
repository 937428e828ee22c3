/*
 * Renders one entry of a lazy group list as a full-width card showing the group's name in bold
 * above its details, with a details button at the far end. The card and the button both pass the
 * same item to onGroupClick, so either tap has one effect. Each call draws only the item at the
 * given index.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.R
import eu.velvira.ui.theme.Spacing

class GroupItemContent(
    val items: List<GroupInfo>,
    val onGroupClick: (GroupInfo) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size; any other value makes this lookup throw
        // IndexOutOfBoundsException.
        val item = items[index]
        Card(
            onClick = { onGroupClick(item) },
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                            .fillMaxWidth()
                            .padding(Spacing.medium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight of 1 gives the text column all width the button leaves over, so long
                // names wrap instead of pushing the button out.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = item.name,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = item.details,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Button(onClick = {
                    onGroupClick(item)
                }) {
                    Text(text = stringResource(R.string.action_details))
                }
            }
        }
    }
}
