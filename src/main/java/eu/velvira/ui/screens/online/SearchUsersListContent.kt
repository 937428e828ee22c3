/*
 * Supplies the rows of a lazy list as a function object that is invoked with the LazyListScope. It
 * adds one header item, built by searchHeader from the query state, then five user cards. Tapping
 * a card sends an id back through onUserClick. The query is only passed on to the header here and
 * does not change which cards appear.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.ui.theme.Spacing

/**
 * Content lambda for the users list in SearchUsersScreen.
 */
internal class SearchUsersListContent(
    private val searchQuery: MutableState<String>,
    private val onUserClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { searchHeader(searchQuery) }
        // Indices run 0 to 4. The click lambda is remembered per index and is rebuilt only when
        // onUserClick or the index changes. Index 2 reports "user_2" while its card shows "User
        // 3".
        listScope.items(count = 5) { index ->
            val onClick = remember(onUserClick, index) { { onUserClick("user_$index") } }

            // Passing onClick to the Card makes the whole card one tap target.
            Card(
                onClick = onClick,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Spacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it.
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                    )
                    // weight(1f) gives this column the width left over after the 48 dp icon and
                    // the button, with medium spacing between the three.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Displayed numbering starts at 1
                        Text(
                            text = "User ${index + 1}",
                            fontWeight = FontWeight.Bold,
                        )
                        // The handle uses the same one-based numbering as the name, so index 0
                        // shows "@user1".
                        Text(
                            text = "@user${index + 1}",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Button(onClick = { }) {
                        Text(text = "Follow")
                    }
                }
            }
        }
    }
}
